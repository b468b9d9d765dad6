package com.zalbenia.zhaozhubao.view;

import android.text.InputFilter;
import android.text.Spanned;

class DecimalInputFilter implements InputFilter {
    final DiamondSelectSpaceView spaceView;

    DecimalInputFilter(DiamondSelectSpaceView spaceView) {
        this.spaceView = spaceView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence fixSequence = null;
        if (!"".equals(source.toString().trim())) {
            String[] dots = dest.toString().split("\\.");//以小数点分割
            if (dots.length > 1 && dstart > dest.toString().indexOf('.')) {
                // Only input after the point is limited. 3 - 1 is the allowed count of 2
                // decimals. For "1.2", surplus is 1 and input is accepted. For "1.23", surplus is
                // 0, so inserting "5" is cut to "" and rejected.
                int surplus = 3 - 1 - dots[1].length();
                if (surplus <= 0) {
                    fixSequence = source.subSequence(start, end - (1 - surplus));
                }
            }
        }
        return fixSequence;
    }
}
