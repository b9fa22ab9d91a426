/*
 * Stand-in for Baidu's place data (used by the GeoCoder and PoiSearch stand-ins): a small fixed
 * list of places around the middle of Chengdu (the app's default place is 30.679943,
 * 104.067923).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PlaceList {

	private static final Object[][] PLACES = {
			{ "欢唱KTV(骡马市店)", "成都市青羊区骡马市街12号", 30.6803, 104.0688 },
			{ "星光KTV(人民中路店)", "成都市青羊区人民中路二段20号", 30.6768, 104.0712 },
			{ "金曲量贩KTV(文殊院店)", "成都市青羊区文殊院街8号", 30.6826, 104.0741 },
			{ "麦霸KTV(西大街店)", "成都市青羊区西大街66号", 30.6752, 104.0618 },
			{ "北门KTV(火车北站店)", "成都市金牛区二环路北二段5号", 30.6962, 104.0731 },
			{ "骡马市地铁站", "成都市青羊区人民中路三段", 30.6791, 104.0681 },
			{ "文殊院", "成都市青羊区文殊院街66号", 30.6790, 104.0748 },
			{ "人民公园", "成都市青羊区少城路12号", 30.6641, 104.0562 },
			{ "宽窄巷子", "成都市青羊区长顺上街127号", 30.6697, 104.0531 },
			{ "天府广场", "成都市青羊区人民南路一段86号", 30.6574, 104.0658 },
			{ "春熙路", "成都市锦江区春熙路", 30.6571, 104.0806 },
			{ "锦里", "成都市武侯区武侯祠大街231号", 30.6459, 104.0490 },
	};

	private PlaceList() {
	}

	public static List<PoiInfo> all() {
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		for (Object[] row : PLACES) {
			PoiInfo info = new PoiInfo();
			info.name = (String) row[0];
			info.address = (String) row[1];
			info.location = new LatLng((Double) row[2], (Double) row[3]);
			places.add(info);
		}
		return places;
	}
}
