/*
 * Supplies the share-target rows, one for each entry in icons. Each icon is paired with the string
 * at the same index in the share_text array resource.
 */
package com.zalbenia.zhaozhubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.R;

public class ShareAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String[] shareTexts;
    /**
     * Order matters here. getView reads shareTexts[i] for icons[i], so share_text must have at
     * least as many entries as this array, in the same order. The row count comes from this array,
     * not from the strings.
     */
    private Integer[] icons =
            {
                    R.drawable.umeng_socialize_wechat,//微信
                    R.drawable.umeng_socialize_wxcircle, //朋友圈
                    R.drawable.umeng_socialize_sina_on,//新浪
                    R.drawable.umeng_socialize_qq_on, //qq
                    R.drawable.umeng_socialize_qzone_on, //qq空间
                    R.drawable.umeng_socialize_sms_on, //短信
                    R.drawable.copy_icon,//复制
            };


    public ShareAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        shareTexts = context.getResources().getStringArray(R.array.share_text);
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int i) {
        return icons[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id of 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row and ignores the view passed in for reuse.
        view = inflater.inflate(R.layout.item_share, null);
        ((ImageView) view.findViewById(R.id.share_icon)).setImageResource(icons[i]);
        ((TextView) view.findViewById(R.id.share_text)).setText(shareTexts[i]);
        return view;
    }
}
