/*
 * Wraps a GroupProductParams value as an event object, holding it in a public field set by the
 * constructor.
 */
package com.example.ecrbtb.mvp.group_list.event;

import com.example.ecrbtb.mvp.group_list.bean.GroupProductParams;

public class GroupProductParameterEvent {

    public GroupProductParams productParams;

    public GroupProductParameterEvent(GroupProductParams productParams) {
        this.productParams = productParams;
    }

}
