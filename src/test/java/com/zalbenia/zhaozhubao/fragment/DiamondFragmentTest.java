package com.zalbenia.zhaozhubao.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class DiamondFragmentTest extends StandInTest {

    @Test
    public void explore() {
        signIn("u1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_tab02).performClick();
        DiamondFragment f = main.getDiamondFragment();
        waitFor(() -> f.diamonds.size() > 0);
        View root = f.getView();
        ListView list = root.findViewById(R.id.diamond_list);
        TextView count = root.findViewById(R.id.diamond_count);
        System.out.println("COUNT " + count.getText() + " vis " + count.getVisibility() + " children " + list.getChildCount() + " h " + list.getHeight() + " footers " + list.getFooterViewsCount());
        list.setSelection(19);
        waitFor(() -> f.diamonds.size() > 20);
        System.out.println("COUNT " + count.getText() + " children " + list.getChildCount() + " first " + list.getFirstVisiblePosition() + " footers " + list.getFooterViewsCount() + " up " + root.findViewById(R.id.diamond_up).getVisibility());
    }
}
