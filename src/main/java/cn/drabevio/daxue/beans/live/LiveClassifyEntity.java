/*
 * Holds one live category parsed from the server; id and name are read-only, and only isSelect is
 * set locally to mark the picked one.
 */
package cn.drabevio.daxue.beans.live;

/**
 * A live category; isSelect marks the chosen one.
 */
public class LiveClassifyEntity {

    private String id;
    private String name;
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
