/*
 * Supplies a fixed twelve-row category menu to a list: each row shows an icon and a label taken
 * from menuItems, and getCategoryId maps the same position into the parallel categoryIds array. A
 * caller marks one row with setSelectedPosition, which rebinds the list so that getView paints
 * that row with the selector colour and every other row white.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xg.jm.R;

public final class LeftMenuAdapter extends BaseAdapter{
    private LayoutInflater inflater = null;
    /**
     * -1 matches no position, so until setSelectedPosition is called every row is painted white.
     */
    private int selectedPosition = -1;
    /**
     * Parallel to menuItems by index, so both arrays must keep the same length and order; position
     * 4 yields the value at index 4 here for the row drawn from menuItems[4].
     */
    int[] categoryIds = {3,2,4,5,32,9,25,13,38,16,19,22};
    
    /**
     * Each row is a {drawable resource, string resource} pair; getView reads index 0 for the icon
     * and index 1 for the label.
     */
    private int menuItems[][] = {
            {R.drawable.left_menu_nvzhuang,R.string.str_left_nvzhuang},
            {R.drawable.left_menu_nanzhuang,R.string.str_left_nanzhuang},
            {R.drawable.left_menu_neiyi,R.string.str_left_neiyi},
            {R.drawable.left_menu_peishi,R.string.str_left_peishi},
            {R.drawable.left_menu_sports,R.string.str_left_sport},
            {R.drawable.left_menu_xiebao,R.string.str_left_xiebao},
            {R.drawable.left_menu_meizhuang,R.string.str_left_meizhuang},
            {R.drawable.left_menu_dianqi,R.string.str_left_dianqi},
            {R.drawable.left_menu_baihuo,R.string.str_left_market},
            {R.drawable.left_menu_jiaju,R.string.str_left_jiaju},
            {R.drawable.left_menu_muying,R.string.str_left_muying},
            {R.drawable.left_menu_meishi,R.string.str_left_meishi}
    };
    
    public LeftMenuAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    
    public final int getCategoryId(int position){
        return categoryIds[position];
    }
    
    @Override
    public final int getCount() {
        return menuItems.length;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the two-element resource pair for the row, not its category id.
        return menuItems[position];
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }
    
    /**
     * 设置选中位置
     */
    public final void setSelectedPosition(int position){
        selectedPosition = position;
        // Rebinding lets the previously selected row lose its highlight and the new one gain it.
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MenuHolder holder = null;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.layout_main_left_list,null);
            holder = new MenuHolder();
            convertView.setTag(holder);
        }else{
            holder = (MenuHolder) convertView.getTag();
        }
        
        // The views are looked up again on every bind, so the holder only carries them for the
        // rest of this call.
        holder.image = (ImageView) convertView.findViewById(R.id.imageview_category);
        holder.title = (TextView) convertView.findViewById(R.id.textview_category);
        holder.itemRoot = (LinearLayout)convertView.findViewById(R.id.left_menu_item_root);
        holder.image.setImageResource(menuItems[position][0]);
        holder.title.setText(menuItems[position][1]);
        // The background is set in both branches because a recycled row may still carry the
        // highlight from the position it showed before.
        if(selectedPosition == position){
            holder.itemRoot.setBackgroundResource(R.color.left_item_selector_color);
        }else{
            holder.itemRoot.setBackgroundResource(android.R.color.white);
        }
        return convertView;
    }
    
    final class MenuHolder{
        ImageView image = null;
        TextView title = null;
        LinearLayout itemRoot = null;
    }
}
