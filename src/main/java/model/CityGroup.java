/*
 * A city-picker entry that holds a titled list of cities. The title serves as both its target text
 * and its suspension tag, while the index-bar letter comes separately from indexTag.
 */
package model;

import com.milevex.exploreshop.entity.CityBean;

import java.util.List;

import index.CityEntry;

/** A titled group of cities at the top of the city picker (located, recent, hot); indexTag is its letter on the index bar. */
public class CityGroup extends CityEntry {

    private List<CityBean> cities;
    private final String title;

    public CityGroup(List<CityBean> cities, String title, String indexTag) {
        this.cities = cities;
        this.title = title;
        setBaseIndexTag(indexTag);
    }

    public List<CityBean> getCities() {
        return cities;
    }

    /**
     * Replaces the whole list; the title and the index tag stay as constructed.
     */
    public void setCities(List<CityBean> cities) {
        this.cities = cities;
    }

    @Override
    public String getTarget() {
        return title;
    }

    @Override
    public String getSuspensionTag() {
        return title;
    }
}
