package kankan.wheel.widget.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wheel picker demo's ProvinceModel, written from this app's callers; not the
 * library's code. A province and its cities.
 */
public class ProvinceModel {

    private final String name;
    private final List<CityModel> cityList = new ArrayList<CityModel>();

    public ProvinceModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
