package index;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/** An entry of the city picker's indexed list: a city, or a group of cities under one title. */
public abstract class CityEntry extends BaseIndexPinyinBean {
}
