/*
 * Carries meet records nested as a list of lists of MeetInfoDetails, alongside a ResultInfo status
 * and ZoomInfo map-zoom data. Each inner list is one group. The class sets no rule on how records
 * are grouped, and inner lists may be empty or null.
 */
package com.torlero.entity;

import com.torlero.javabeen.BaseEntity;
import com.torlero.javabeen.ResultInfo;

import java.io.Serializable;
import java.util.List;

public class MeetMapInfo extends BaseEntity implements Serializable {

    private static final long serialVersionUID = -2025722081650439925L;
    /** 返回值的结果 **/
    private ResultInfo result_info;

    /** 返回数据的集合 **/
    private List<List<MeetInfoDetails>> meet_info_maps;
    
    /** 返回给客户端的地图缩放信息 **/
    private ZoomInfo zoom_info;

    public ZoomInfo getZoom_info() {
		return zoom_info;
	}

	public void setZoom_info(ZoomInfo zoom_info) {
		this.zoom_info = zoom_info;
	}

	public ResultInfo getResult_info() {
        return result_info;
    }

    public void setResult_info(ResultInfo result_info) {
        this.result_info = result_info;
    }

    public List<List<MeetInfoDetails>> getMeet_info_maps() {
        return meet_info_maps;
    }

    public void setMeet_info_maps(List<List<MeetInfoDetails>> meet_info_maps) {
        this.meet_info_maps = meet_info_maps;
    }

}
