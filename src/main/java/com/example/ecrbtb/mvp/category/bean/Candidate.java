/*
 * Holds a selectable entry's id, name, brand flag and checked state.
 */
package com.example.ecrbtb.mvp.category.bean;

public class Candidate {
    public int Id;
    public String Name;/*名称*/
    public boolean IsBrand;/*是否是品牌*/
    public boolean IsChecked;
}
