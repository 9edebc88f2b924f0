/*
 * Feeds a grid with eight fixed entries, each pairing a title from menuTitles with the icon at the
 * same index in menuIcons; getView inflates a cell once, caches its two views in a GridHolder tag,
 * and rebinds them for each position.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xg.jm.R;

/**
 * 个人中心的中间的Grid视图adapter
 */
public final class PersonalMenuAdapter extends BaseAdapter{
    
    private String[] menuTitles;
    private int[] menuIcons;
    private Context context;
    
    public PersonalMenuAdapter(Context context){
        this.context = context;
        // The trailing comma adds no element, so there are eight titles matching the eight icons
        // below; getCount uses this array's length, so a title added without a matching icon would
        // index past the end of menuIcons.
        menuTitles = new String[]{"购物车","收藏夹","消息中心","设置","帮助中心","分享应用","意见反馈","注册账号",};
        menuIcons = new int[]{
            R.drawable.ico_list1,R.drawable.ico_list2,R.drawable.ico_list3,R.drawable.ico_list4,R.drawable.ico_list5,R.drawable.ico_list6,R.drawable.ico_list7,R.drawable.ico_list8
        };
    }
    
    @Override
    public final int getCount() {
        return menuTitles.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder = null;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.personal_grid_item, null);
            holder = new GridHolder();
            holder.title = (TextView)convertView.findViewById(R.id.personal_item_title);
            holder.image = (ImageView)convertView.findViewById(R.id.personal_item_image);
            convertView.setTag(holder);
        }else{
            // A recycled cell already holds its views in the tag, so no lookups are repeated for
            // it.
            holder = (GridHolder) convertView.getTag();
        }
        
        holder.title.setText(menuTitles[position]);
        holder.image.setImageResource(menuIcons[position]);
        return convertView;
    }
    
    static final class GridHolder{
        public TextView title;
        public ImageView image;
    }

}
