package com.example.ecrbtb.mvp.category.adapter;

public interface IOnClickColumnListener {
  /**
   * Reports the category clicked in the column, by its id (passed as both arguments).
   */
  void onClickColumnListener(int categoryId, int typeId);
}
