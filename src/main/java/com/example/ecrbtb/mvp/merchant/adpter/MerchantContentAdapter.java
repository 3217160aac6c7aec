/*
 * Backs a grid of merchant-centre entries, where each cell shows a Merchant's icon resource, name
 * and badge count. setMerchantList replaces the list and refreshes the grid. A tap on a cell
 * passes its position to the listener set through setMerchantListener.
 */
package com.example.ecrbtb.mvp.merchant.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.merchant.bean.Merchant;

import java.util.List;

/**
 * 商家中心宫格：图标、名称与角标数，点击交给 IMerchantClickListener
 */
public class MerchantContentAdapter extends BaseAdapter {

    public interface IMerchantClickListener {
        void startMerchantWebActivity(int position);
    }

    private Context mContext;
    private List<Merchant> mMerchantList;
    private IMerchantClickListener mListener;

    public MerchantContentAdapter(Context context, List<Merchant> merchantList) {
        mContext = context;
        mMerchantList = merchantList;
    }

    public void setMerchantList(List<Merchant> merchantList) {
        mMerchantList = merchantList;
        notifyDataSetChanged();
    }

    public void setMerchantListener(IMerchantClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid. getItem and getView assume a non-null list and a
        // position within the count.
        return mMerchantList == null ? 0 : mMerchantList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMerchantList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, so every view in the cell is reset below, including the badge
        // visibility and the click listener.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_content, parent, false);
        }
        Merchant merchant = mMerchantList.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_merchant_icon)).setImageResource(merchant.Icon);
        ((TextView) convertView.findViewById(R.id.tv_merchant_name)).setText(merchant.Name);
        TextView count = (TextView) convertView.findViewById(R.id.tv_merchant_count);
        // The badge is hidden at zero or below, and its text is capped: 5 shows "5" and 100 shows
        // "99+".
        count.setVisibility(merchant.Count > 0 ? View.VISIBLE : View.GONE);
        count.setText(merchant.Count > 99 ? "99+" : String.valueOf(merchant.Count));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (mListener != null) {
                    // Only the position is passed, so the listener must look up the entry itself.
                    mListener.startMerchantWebActivity(position);
                }
            }
        });
        return convertView;
    }
}
