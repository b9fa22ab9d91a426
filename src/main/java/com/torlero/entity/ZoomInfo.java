/*
 * Serializable holder for one ZoomAddress and a list of ZoomData; the setters store references and
 * the getters return them unchanged.
 */
package com.torlero.entity;

import java.io.Serializable;
import java.util.List;

public class ZoomInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across recompiles as long as
     * this value is left unchanged.
     */
    private static final long serialVersionUID = 1820959290159186005L;

    private ZoomAddress zoom_address;

    private List<ZoomData> zoom_data;

    public ZoomAddress getZoom_address() {
        return zoom_address;
    }

    public void setZoom_address(ZoomAddress zoom_address) {
        this.zoom_address = zoom_address;
    }

    public List<ZoomData> getZoom_data() {
        return zoom_data;
    }

    public void setZoom_data(List<ZoomData> zoom_data) {
        this.zoom_data = zoom_data;
    }
}
