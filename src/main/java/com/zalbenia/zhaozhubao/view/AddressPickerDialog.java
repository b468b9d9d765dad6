/*
 * Shows a province, city and district picker in a dialog, filled from an AddressDataParser that is
 * loaded during construction. Turning a wheel runs onChanged, which refills the wheels below it. A
 * province change rebuilds the city wheel and then, through updateCities, the district wheel; a
 * city change rebuilds only the districts. The current choice is kept in the parser's selected
 * fields, which currentSelection reads for both getSelectedAddress and the confirm callback. The
 * constructor must bind views before attaching listeners and fill the wheels last.
 */
package com.zalbenia.zhaozhubao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.diamond.AddressDataParser;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.DeviceInfo;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AddressPickerDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    private Context context;
    private Button btnOK, btnCancel;
    private AddressSelectListener listener;
    private WheelView wvProvince, wvCity, wvDistrict;
    /**
     * Holds both the loaded address tables and the current selection; every wheel index is turned
     * into a name through these tables.
     */
    private AddressDataParser addressData;

    public AddressPickerDialog(Context context) {
        super(context, R.style.address_dialog_style);
        setContentView(R.layout.dialog_address);
        this.context = context;
        setDialogWidth(context);
        bindViews();
        bindListeners();
        initWheels(context);
    }

    private void setDialogWidth(Context context) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DeviceInfo info = new DeviceInfo(context);
        // The dialog is as wide as the screen width from DeviceInfo minus 50, so a screen width of
        // 1080 gives 1030.
        lp.width = info.getScreenWidth() - 50;
        dialogWindow.setAttributes(lp);
    }


    private void bindViews() {
        wvProvince = (WheelView) findViewById(R.id.id_province);
        wvCity = (WheelView) findViewById(R.id.id_city);
        wvDistrict = (WheelView) findViewById(R.id.id_district);
        btnOK = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancle);
    }

    private void bindListeners() {
        wvProvince.addChangingListener(this);
        wvCity.addChangingListener(this);
        wvDistrict.addChangingListener(this);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void initWheels(Context context) {
        addressData = new AddressDataParser(context);
        addressData.loadAddressData(); //加载数据
        wvProvince.setViewAdapter(new ArrayWheelAdapter<String>(context, addressData.provinces));
        wvProvince.setVisibleItems(7);
        wvCity.setVisibleItems(7);
        wvDistrict.setVisibleItems(7);
        // At this point the province wheel is at item 0, so the city and district wheels start at
        // the first province's first city and district.
        updateCities(context, addressData);
        updateDistricts(context, addressData);
    }

    /**
     * Each name is matched by substring rather than equality, so an entry counts when it contains
     * the given text; if no entry matches, that wheel keeps its position.
     */
    public void selectAddress(String province, String city, String district) {
        try{
            int pCurrent = 0;
            for (String s : addressData.provinces) {
                if (s.contains(province)) {
                    wvProvince.setCurrentItem(pCurrent);
                    break;
                }
                pCurrent++;
            }

            int cCurrent = 0;
            // This lookup relies on selectedProvince already following the province wheel, which
            // the wheel's change listener updates through updateCities when setCurrentItem moves
            // it.
            String[] cities = addressData.citiesByProvince.get(addressData.selectedProvince);
            for (String c : cities) {
                if (c.contains(city)) {
                    wvCity.setCurrentItem(cCurrent);
                    break;
                }
                cCurrent++;
            }
            int dCurrent = 0;
            String[] districts = addressData.districtsByCity.get(addressData.selectedCity);
            for (String s : districts) {
                if (s.contains(district)) {
                    wvDistrict.setCurrentItem(dCurrent);
                    break;
                }
                dCurrent++;
            }
        }catch(Exception e){
            // Any failure, such as a name whose list is missing, is printed and reported through
            // CrashReporter instead of reaching the caller.
            e.printStackTrace();
            CrashReporter.reportException(context, e);
        }
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateDistricts(Context context, AddressDataParser addressData) {
        // Precondition: selectedProvince must already match the province wheel, because the city
        // name is read from that province's list at the city wheel's index.
        int cCurrent = wvCity.getCurrentItem();
        addressData.selectedCity = addressData.citiesByProvince.get(addressData.selectedProvince)[cCurrent];
        String[] areas = addressData.districtsByCity.get(addressData.selectedCity);
        // A city with no district list gets one blank entry, kept as its list, so the wheel has an
        // item and index 0 stays valid for the wheel's listener too.
        if (areas == null || areas.length == 0) {
            areas = new String[]{""};
            addressData.districtsByCity.put(addressData.selectedCity, areas);
        }
        wvDistrict.setViewAdapter(new ArrayWheelAdapter<String>(context, areas)); //设置所有区
        wvDistrict.setCurrentItem(0);
        addressData.selectedDistrict = areas[0];
        // The zipcode is looked up by district name alone, so districts with the same name in
        // different cities share one zipcode entry.
        addressData.selectedZipcode = addressData.zipcodeByDistrict.get(addressData.selectedDistrict);
    }


    private void updateCities(Context context, AddressDataParser addressData) {
        int pCurrent = wvProvince.getCurrentItem();
        // The province wheel's index maps directly into provinces, so the adapter and the array
        // must keep the same order.
        addressData.selectedProvince = addressData.provinces[pCurrent];
        String[] cities = addressData.citiesByProvince.get(addressData.selectedProvince);
        // A missing city list becomes one blank entry, kept as the province's list, for the same
        // reason as districts; updateDistricts then reads that entry.
        if (cities == null || cities.length == 0) {
            cities = new String[]{""};
            addressData.citiesByProvince.put(addressData.selectedProvince, cities);
        }
        wvCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));//添加城市名称
        // Resetting to the first city before calling updateDistricts makes the district wheel show
        // that city's districts.
        wvCity.setCurrentItem(0);
        updateDistricts(context, addressData);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Wheels are told apart by identity. Each branch updates only the level that changed and
        // the levels below it.
        if (wheel == wvProvince) {
            updateCities(context, addressData);
        } else if (wheel == wvCity) {
            updateDistricts(context, addressData);
        } else if (wheel == wvDistrict) {
            // A province or city change sets selectedDistrict and selectedZipcode to the new
            // city's first district in updateDistricts.
            addressData.selectedDistrict = addressData.districtsByCity.get(addressData.selectedCity)[newValue];
            addressData.selectedZipcode = addressData.zipcodeByDistrict.get(addressData.selectedDistrict);
        }
    }

    /**
     * Returns this, so the listener can be set in the same expression that builds the dialog.
     */
    public AddressPickerDialog setListener(AddressSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public String[] getSelectedAddress() {
        return currentSelection();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // setListener must have been called before confirm is tapped. The listener receives
            // province, city and district in that order, and both buttons dismiss the dialog.
            listener.onSelected(currentSelection());
        }
        dismiss();
    }


    public interface AddressSelectListener {

        public void onSelected(String[] addresses);
    }

    private String[] currentSelection() {
        // Builds a new three-element array on every call, always in province, city, district
        // order.
        return new String[]{addressData.selectedProvince, addressData.selectedCity, addressData.selectedDistrict};
    }

}
