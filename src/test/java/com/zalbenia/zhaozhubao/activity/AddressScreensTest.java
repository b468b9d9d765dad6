/*
 * Exercises the address screens: the paged list with pull-to-refresh, its empty page, choosing the
 * default, deleting after a confirm dialog, the add and edit form with its region picker, the
 * selection screen used for orders, and the company address form. Every activity a test starts
 * goes through start(), which records its controller so destroyStarted can destroy it after the
 * test. Tests seed addresses in backend.addresses for their own user, then wait for the list
 * adapter and loading dialog to settle. They compare the rows on screen with the stored
 * Addresses.Address objects that the screens change through server calls.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.StandInTest;
import com.zalbenia.zhaozhubao.bean.AddressBean;
import com.zalbenia.zhaozhubao.bean.event.IntentDataEvent;
import com.zalbenia.zhaozhubao.standin.Addresses;
import com.zalbenia.zhaozhubao.view.AddressPickerDialog;
import com.zalbenia.zhaozhubao.view.TitleBackView;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressScreensTest extends StandInTest {
    /**
     * Only activities started through start() are kept here. Activities the screens start by
     * themselves are not destroyed after the test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Holds the last event delivered by onEvent. Only the selection test registers this class, so
     * elsewhere it stays null.
     */
    private IntentDataEvent picked;

    /**
     * EventBus finds this handler by its name and parameter type when the test registers, and
     * calls it on the posting thread.
     */
    public void onEvent(IntentDataEvent event) {
        picked = event;
    }

    @After
    public void destroyStarted() {
        // Runs after every test, including those that never registered this class.
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> controller : started) controller.destroy();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity to resumed before it is recorded and returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static Addresses.Address seed(String user, String name, String address) {
        // Every seeded address shares one phone number, which the list test expects to see masked.
        return backend.addresses.add(user, name, "13800138000", address);
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.address_list);
    }

    private static AddressBean item(Activity activity, int position) {
        return (AddressBean) list(activity).getAdapter().getItem(position);
    }

    /** The row as the list lays it out, once the list shows that many rows. */
    private static View row(Activity activity, int position) {
        ListView list = list(activity);
        // Rows are laid out some time after the adapter changes, so this waits until the list has
        // a child at that position.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private AddressListActivity listOf(int rows) {
        AddressListActivity activity = start(AddressListActivity.class, null);
        // The dialog check matters most for rows == 0. An empty adapter alone would pass before
        // the first load had even finished.
        waitFor(() -> list(activity).getAdapter().getCount() == rows && !activity.loadingDialog.isShowing());
        return activity;
    }

    @Test
    public void listShowsTwentyAtATimeAndAPullReloadsIt() {
        signIn("u-list");
        // 21 addresses are seeded but a page holds 20. The newest, number 21, is shown first.
        for (int i = 1; i <= 21; i++) seed("u-list", "收货人" + i, "北京市 北京市 东城区 " + i + "号");
        AddressListActivity activity = listOf(20);

        assertEquals("收货地址", ((TitleBackView) activity.findViewById(R.id.view_root)).titleView.getText().toString());
        View first = row(activity, 0);
        assertEquals("收货人21", text(first, R.id.address_list_name));
        // The middle four digits are masked: 13800138000 shows as 138****8000.
        assertEquals("138****8000", text(first, R.id.address_list_phone));
        assertEquals("北京市 北京市 东城区 21号", text(first, R.id.address_list_address));
        assertEquals(View.GONE, activity.findViewById(R.id.tipsview).getVisibility());

        seed("u-list", "新来的", "上海市 上海市 黄浦区 1号");
        // After a new address and a pull, it appears at the top while the count stays 20. So a
        // refresh reloads the first page rather than appending.
        pull(activity.findViewById(R.id.view_frame));
        waitFor(() -> "新来的".equals(item(activity, 0).getReceiveName()));
        assertEquals(20, list(activity).getAdapter().getCount());
    }

    @Test
    public void noAddressShowsTheEmptyPageWhichOpensTheAddScreen() {
        signIn("u-empty");
        AddressListActivity activity = listOf(0);
        View tips = activity.findViewById(R.id.tipsview);
        waitFor(() -> tips.getVisibility() == View.VISIBLE);

        TextView add = tips.findViewById(R.id.address_add);
        assertEquals("新增地址", add.getText().toString());
        add.performClick();
        assertEquals(AddressAddActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoneAddressBecomesTheDefaultByItself() {
        signIn("u-lone");
        Addresses.Address only = seed("u-lone", "张三", "上海市 上海市 徐汇区 1号");
        AddressListActivity activity = listOf(1);

        // With only one address, the screen makes it the default by itself. Both the adapter item
        // and the stored row end up with status 1.
        waitFor(() -> item(activity, 0).getStatus() == 1);
        assertEquals(1, only.status);
        ImageView icon = row(activity, 0).findViewById(R.id.address_list_default_select);
        // getCreatedFromResId tells which mipmap the icon was set from, here the checked mark.
        assertEquals(R.mipmap.address_check, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappingTheDefaultIconMovesThatAddressToTheTop() {
        signIn("u-default");
        Addresses.Address a = seed("u-default", "甲", "北京市 北京市 东城区 1号");
        seed("u-default", "乙", "北京市 北京市 西城区 2号");
        seed("u-default", "丙", "北京市 北京市 朝阳区 3号");
        AddressListActivity activity = listOf(3);

        // Rows show newest first: 丙, 乙, 甲. Row 2 is therefore 甲, the first one seeded.
        row(activity, 2).findViewById(R.id.address_list_default_select).performClick();
        waitFor(() -> "甲".equals(item(activity, 0).getReceiveName()));
        // The adapter data changes before the laid-out row is redrawn, so the row text is waited
        // for separately.
        waitFor(() -> "甲".equals(text(row(activity, 0), R.id.address_list_name)));
        ImageView icon = row(activity, 0).findViewById(R.id.address_list_default_select);
        assertEquals(R.mipmap.address_check, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Making 甲 the default also moves it to the front of the user's stored addresses.
        assertEquals(a.id, backend.addresses.of("u-default").get(0).id);
        assertEquals(1, a.status);
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRowAndEndsOnTheEmptyPage() {
        signIn("u-delete");
        seed("u-delete", "甲", "北京市 北京市 东城区 1号");
        seed("u-delete", "乙", "北京市 北京市 西城区 2号");
        AddressListActivity activity = listOf(2);

        // button2 deletes, but only after a confirm dialog. Cancelling it leaves both addresses
        // stored.
        row(activity, 0).findViewById(R.id.address_list_button2).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该地址吗？", text(confirm.getWindow().getDecorView(), R.id.confirm_dialog_hint_content));
        confirm.findViewById(R.id.confirm_dialog_hint_cancle).performClick();
        assertEquals(2, backend.addresses.of("u-delete").size());

        // Row 0 is 乙, the newest, so confirming leaves only 甲.
        row(activity, 0).findViewById(R.id.address_list_button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_hint_confirm).performClick();
        waitFor(() -> list(activity).getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("甲", backend.addresses.of("u-delete").get(0).receiveName);

        // Deleting the last address brings the tips view back.
        row(activity, 0).findViewById(R.id.address_list_button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_hint_confirm).performClick();
        View tips = activity.findViewById(R.id.tipsview);
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertTrue(backend.addresses.of("u-delete").isEmpty());
    }

    /** Turns the picker's wheels to the given items and confirms. */
    private static void pick(Activity activity, int province, int city, int district) {
        activity.findViewById(R.id.address_manager_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof AddressPickerDialog && picker.isShowing());
        ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(province);
        ((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(city);
        ((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(district);
        picker.findViewById(R.id.btn_confirm).performClick();
        assertFalse(picker.isShowing());
    }

    @Test
    public void addedAddressComesBackToTheListAsItsDefault() {
        signIn("u-add");
        AddressListActivity list = listOf(0);
        list.findViewById(R.id.address_list_add).performClick();
        AddressAddActivity add = start(AddressAddActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("新增收货地址", ((TitleBackView) add.findViewById(R.id.view_root)).titleView.getText().toString());
        View save = add.findViewById(R.id.me_save);
        // Save stays disabled until area, street, consignee and phone are all filled.
        assertFalse(save.isEnabled());

        // Indices 2, 1, 2 select 广东省, 深圳市, 南山区, the same path the picker test walks.
        pick(add, 2, 1, 2);
        assertEquals("广东省 深圳市 南山区", text(add.getWindow().getDecorView(), R.id.address_manager_area));
        ((TextView) add.findViewById(R.id.address_manager_address)).setText("科技园1号");
        add.consigneeEdit.setText("李四");
        // Filling every field enables save. But "12345" fails the phone check, so a toast shows
        // and the form stays open.
        add.phoneEdit.setText("12345");
        assertTrue(save.isEnabled());
        save.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        add.phoneEdit.setText("13912345678");
        save.performClick();
        waitFor(add::isFinishing);
        // The user's only address comes back as the default, status 1, without being chosen.
        waitFor(() -> list(list).getAdapter().getCount() == 1 && item(list, 0).getStatus() == 1);
        assertEquals("广东省 深圳市 南山区 科技园1号", text(row(list, 0), R.id.address_list_address));
        Addresses.Address saved = backend.addresses.of("u-add").get(0);
        // The stored address is the area and the street joined by one space.
        assertEquals("李四 13912345678 广东省 深圳市 南山区 科技园1号 1",
                saved.receiveName + " " + saved.mobilePhone + " " + saved.address + " " + saved.status);
    }

    @Test
    public void editKeepsTheRegionAndSavesUnderTheSameId() {
        signIn("u-edit");
        // The stored address has five space-separated parts. The form shows the first three as the
        // area and keeps the rest, inner space included, as the street.
        Addresses.Address a = seed("u-edit", "王五", "广东省 广州市 越秀区 北京路 1号");
        AddressListActivity list = listOf(1);
        row(list, 0).findViewById(R.id.address_list_button1).performClick();
        AddressAddActivity edit = start(AddressAddActivity.class, shadowOf(list).getNextStartedActivity());

        assertEquals("编辑收货地址", ((TitleBackView) edit.findViewById(R.id.view_root)).titleView.getText().toString());
        View screen = edit.getWindow().getDecorView();
        assertEquals("王五", text(screen, R.id.address_add_consignee));
        assertEquals("广东省 广州市 越秀区", text(screen, R.id.address_manager_area));
        assertEquals("北京路 1号", text(screen, R.id.address_manager_address));

        edit.consigneeEdit.setText("王小五");
        edit.findViewById(R.id.me_save).performClick();
        waitFor(edit::isFinishing);
        waitFor(() -> "王小五".equals(text(row(list, 0), R.id.address_list_name)));
        assertEquals("广东省 广州市 越秀区 北京路 1号", text(row(list, 0), R.id.address_list_address));
        // Editing keeps a single record and changes the seeded object a itself.
        assertEquals(1, backend.addresses.of("u-edit").size());
        assertEquals("王小五 广东省 广州市 越秀区 北京路 1号", a.receiveName + " " + a.address);
    }

    @Test
    public void savingAnAddressDeletedMeanwhileShowsTheServersReason() {
        signIn("u-gone");
        seed("u-gone", "甲", "浙江省 杭州市 西湖区 1号");
        seed("u-gone", "乙", "浙江省 宁波市 海曙区 2号");
        AddressListActivity list = listOf(2);
        row(list, 0).findViewById(R.id.address_list_button1).performClick();
        AddressAddActivity edit = start(AddressAddActivity.class, shadowOf(list).getNextStartedActivity());
        // While the form is open for row 0 (乙), that same address is deleted from the list.
        row(list, 0).findViewById(R.id.address_list_button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_hint_confirm).performClick();
        waitFor(() -> list(list).getAdapter().getCount() == 1);

        // Saving then fails on the server. The form stays open and shows the server's message, and
        // the list keeps 甲.
        edit.findViewById(R.id.me_save).performClick();
        waitFor(() -> "该地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals("甲", text(row(list, 0), R.id.address_list_name));
    }

    @Test
    public void pickingForAnOrderHandsTheAddressBackAndManageOpensTheList() {
        signIn("u-select");
        seed("u-select", "甲", "北京市 北京市 东城区 1号");
        seed("u-select", "乙", "上海市 上海市 黄浦区 2号");
        // A Gson round trip turns the stored Addresses.Address objects into AddressBean objects,
        // by matching field names. The ArrayList then goes into intent_data as a Serializable
        // extra.
        ArrayList<AddressBean> beans = new Gson().fromJson(new Gson().toJson(backend.addresses.of("u-select")),
                new TypeToken<ArrayList<AddressBean>>() {}.getType());
        Intent intent = new Intent().putExtra("intent_data", beans);
        AddressSelectActivity select = start(AddressSelectActivity.class, intent);
        EventBus.getDefault().register(this);

        TitleBackView title = select.findViewById(R.id.view_root);
        assertEquals("选择收货地址", title.titleView.getText().toString());
        assertEquals("管理", title.saveButton.getText().toString());
        // The title's save button reads "管理" and opens the address list.
        title.saveButton.performClick();
        AddressListActivity manage = start(AddressListActivity.class, shadowOf(select).getNextStartedActivity());
        assertEquals(2, list(manage).getAdapter().getCount());
        row(manage, 0).findViewById(R.id.address_list_button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_hint_confirm).performClick();
        waitFor(() -> list(manage).getAdapter().getCount() == 1);
        // The selection screen was started with two addresses. After going back from the list
        // delete, it shows one, so it reloads instead of keeping its intent data.
        manage.findViewById(R.id.view_back).performClick();
        ListView rows = select.findViewById(R.id.address_select);
        assertEquals(1, rows.getAdapter().getCount());

        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("甲", text(rows.getChildAt(0), R.id.address_list_name));
        // A tap posts an IntentDataEvent of type ADDRESS_SUBMIT_ORDER_TYPE_1 carrying the tapped
        // bean, then finishes the selection screen.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(IntentDataEvent.ADDRESS_SUBMIT_ORDER_TYPE_1, picked.getmViewType());
        assertEquals("甲", ((AddressBean) picked.getData()).getReceiveName());
        assertTrue(select.isFinishing());
    }

    @Test
    public void companyAddressOpensWithItsWholeStreet() {
        ChangeAddressActivity activity = start(ChangeAddressActivity.class,
                new Intent().putExtra("intent_data", "广东省 广州市 越秀区 北京路 1号"));
        View screen = activity.getWindow().getDecorView();
        assertEquals("广东省 广州市 越秀区", text(screen, R.id.address_manager_area));
        assertEquals("北京路 1号", text(screen, R.id.address_manager_address));
    }

    @Test
    public void pickerRefillsCitiesAndDistrictsDownTheChain() {
        ChangeAddressActivity activity = start(ChangeAddressActivity.class, null);
        activity.findViewById(R.id.address_manager_area).performClick();
        AddressPickerDialog picker = (AddressPickerDialog) ShadowDialog.getLatestDialog();
        WheelView province = picker.findViewById(R.id.id_province);
        WheelView city = picker.findViewById(R.id.id_city);
        WheelView district = picker.findViewById(R.id.id_district);
        // The picker opens on the first item of every wheel.
        assertEquals(List.of("北京市", "北京市", "东城区"), List.of(picker.getSelectedAddress()));

        province.setCurrentItem(1);
        assertEquals(List.of("上海市", "上海市", "黄浦区"), List.of(picker.getSelectedAddress()));
        province.setCurrentItem(2);
        city.setCurrentItem(1);
        assertEquals(List.of("广东省", "深圳市", "罗湖区"), List.of(picker.getSelectedAddress()));
        district.setCurrentItem(2);
        assertEquals(List.of("广东省", "深圳市", "南山区"), List.of(picker.getSelectedAddress()));
        city.setCurrentItem(2);
        // Changing the city resets the district wheel to 0. So 佛山市 starts at 禅城区 even though index
        // 2 had been chosen before.
        assertEquals(0, district.getCurrentItem());
        assertEquals(List.of("广东省", "佛山市", "禅城区"), List.of(picker.getSelectedAddress()));

        picker.findViewById(R.id.btn_confirm).performClick();
        // Confirm writes the three selected names joined by single spaces and closes the picker.
        assertEquals("广东省 佛山市 禅城区", text(activity.getWindow().getDecorView(), R.id.address_manager_area));
        assertFalse(picker.isShowing());
    }
}
