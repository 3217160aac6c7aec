package com.example.ecrbtb.mvp.category.adapter;

public interface IOnClickColumnListener {
  /**
   * Reports a click in a nested list by the outer item's position and the inner item's position.
   */
  void onClickColumnListener(int parentPosition, int childPosition);
}
