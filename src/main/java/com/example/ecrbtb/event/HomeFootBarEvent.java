package com.example.ecrbtb.event;

import com.example.ecrbtb.mvp.home.bean.FootBar;

import java.util.List;

/**
 * The bottom bar items came from the server.
 */
public class HomeFootBarEvent {
    public List<FootBar> footBarList;

    public HomeFootBarEvent(List<FootBar> footBarList) {
        this.footBarList = footBarList;
    }
}
