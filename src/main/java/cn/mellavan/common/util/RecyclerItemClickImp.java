package cn.mellavan.common.util;

/**
 * A tapped list row.
 */
public interface RecyclerItemClickImp {
    void RecyclerItemOnClick(int index);
}
