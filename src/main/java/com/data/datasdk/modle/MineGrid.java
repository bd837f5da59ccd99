/*
 * One cell of the mine page grid: a title, an icon drawable id and the class name of the fragment
 * the cell opens.
 */
package com.data.datasdk.modle;

/**
 * 我的页面宫格条目
 */
public class MineGrid {
    private String title;
    private int id;//图标drawable id
    private String fragmentTilte;//打开的Fragment类名

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getFragmentTilte() { return fragmentTilte; }
    public void setFragmentTilte(String fragmentTilte) { this.fragmentTilte = fragmentTilte; }

    @Override
    public String toString() {
        return "MineGrid{title=" + title + ", fragment=" + fragmentTilte + "}";
    }
}
