/*
 * Callbacks for the actions on a group or presale order row, each handed the GroupOrder of that
 * row.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;

/**
 * Row actions of GroupOrderListAdapter.
 */
public interface IGroupOrderListListener {
    void startGroupDetail(GroupOrder groupOrder);

    /** payType 1 定金/全款，2 尾款 */
    void immediatelyPay(GroupOrder groupOrder, int payType);

    void cancelGroupOrder(GroupOrder groupOrder);

    void startOrderDetail(GroupOrder groupOrder);
}
