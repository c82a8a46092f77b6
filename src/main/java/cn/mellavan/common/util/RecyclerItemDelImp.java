package cn.mellavan.common.util;

/**
 * A list row whose record the server has deleted.
 */
public interface RecyclerItemDelImp {
    void RecyclerItemOnDel(int position);
}
