/*
 * Lets a user upload three certificates (business license, tax certificate, organization code
 * certificate) and shows their review state. On start it reads a user id and a finish flag from
 * the intent and requests the user's certificate cards; showCardImage and applyVerifyStatus put
 * returned cards into the three slots and choose one of four screen states. Tapping a row opens a
 * camera/album popup, and the picked file lands in onActivityResult, which stores it under the
 * slot recorded by onClick. Submit compresses the picked images on a worker thread and uploads
 * only the slots the server lists as failed or not uploaded. Card image URLs are cached in shared
 * preferences for the image viewer and cleared in onDestroy.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.CardBean;
import com.zalbenia.zhaozhubao.bean.UserBean;
import com.zalbenia.zhaozhubao.bean.event.FinishViewEvent;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.constants.AppConstants;
import com.zalbenia.zhaozhubao.diamond.DialogUtils;
import com.zalbenia.zhaozhubao.diamond.IntentHelper;
import com.zalbenia.zhaozhubao.diamond.PhotoPicker;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.http.Param;
import com.zalbenia.zhaozhubao.util.BitmapUtils;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.FileUtils;
import com.zalbenia.zhaozhubao.util.HtmlColors;
import com.zalbenia.zhaozhubao.util.ImageUtils;
import com.zalbenia.zhaozhubao.util.SharedPrefs;
import com.zalbenia.zhaozhubao.util.StringUtils;
import com.zalbenia.zhaozhubao.util.ToastUtils;
import com.zalbenia.zhaozhubao.view.AvatarPickerPopup;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import de.greenrobot.event.EventBus;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CertificateVerifyActivity extends Activity implements View.OnClickListener {

    /**
     * Pull-to-refresh container; only showCheckingState enables it, and setupViews and every other
     * state disable it.
     */
    PtrFrameLayout refreshLayout;

    private TitleBackView titleView;
    private TextView stateText;

    private CubeImageView licenseIcon;//营业执照
    private CubeImageView taxationIcon;//税务证
    private CubeImageView codeIcon;//组织机构代码证
    /**
     * Local paths of images picked on this screen; each stays null until the user picks an image
     * for that slot. ImageCompressTask replaces them with the paths of the compressed copies
     * before uploading.
     */
    private String licensePath;
    private String codePath;
    private String taxationPath;
    private ImageView licenseCheckStatus;
    private ImageView codeCheckStatus;
    private ImageView taxationCheckStatus;
    private LinearLayout licenseRoot;
    private LinearLayout taxationRoot;
    private LinearLayout codeRoot;

    private Button submitButton;

    /**
     * Bottom popup offering camera or album; setPickListener routes its buttons back to onClick as
     * popup_camera and popup_album.
     */
    private AvatarPickerPopup pickerPopup;
    private PhotoPicker imagePicker;
    /**
     * Target of the next picked image. onClick sets both before the popup opens. onImageSelected
     * uses currentRootId to choose the path field and check mark, and showPreview draws into
     * currentIcon, which starts null.
     */
    private CubeImageView currentIcon;
    private int currentRootId;

    Context context = this;
    WaitingDialog loadingDialog;
    private String userId;
    /**
     * Taken from the intent's "extra_data" boolean; when true, an approved result closes this
     * screen and posts close events to other screens.
     */
    private boolean finishOnSuccess;

    /**
     * Clears the three picture keys that showCardImage writes, so they only hold values while this
     * screen exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPrefs.put(context, "user_license_picture", "");
        SharedPrefs.put(context, "user_code_picture", "");
        SharedPrefs.put(context, "user_taxation_picture", "");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_verify);

        bindViews();
        setupViews();
    }

    private void bindViews() {
        titleView = (TitleBackView) findViewById(R.id.view_root);


        stateText = (TextView) findViewById(R.id.certificate_verify_state);

        licenseIcon = (CubeImageView) findViewById(R.id.certificate_verify_license_icon);
        taxationIcon = (CubeImageView) findViewById(R.id.certificate_verify_taxation_icon);
        codeIcon = (CubeImageView) findViewById(R.id.certificate_verify_code_icon);

        licenseCheckStatus = (ImageView) findViewById(R.id.certificate_verify_license_icon_check_status);
        taxationCheckStatus = (ImageView) findViewById(R.id.certificate_verify_taxation_icon_check_status);
        codeCheckStatus = (ImageView) findViewById(R.id.certificate_verify_code_icon_check_status);
        licenseRoot = (LinearLayout) findViewById(R.id.certificate_verify_license_root);
        taxationRoot = (LinearLayout) findViewById(R.id.certificate_verify_taxation_root);
        codeRoot = (LinearLayout) findViewById(R.id.certificate_verify_code_root);
        submitButton = (Button) findViewById(R.id.certificate_verify_submit);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.view_frame);
    }

    /**
     * The user id must be read from the intent before loadCertificates runs, because that method
     * sends nothing when the id is null. Rows and icons all start clickable; updateCardStatus
     * later detaches row listeners based on each card's status.
     */
    private void setupViews() {
        titleView.setTitleById(R.string.certificate_verify_title);

        userId = getIntent().getStringExtra("intent_data");
        finishOnSuccess = getIntent().getBooleanExtra("extra_data", false);


        pickerPopup = new AvatarPickerPopup(context);
        imagePicker = new PhotoPicker(context);
        loadingDialog = new WaitingDialog(context);

        submitButton.setOnClickListener(this);
        pickerPopup.setPickListener(this);
        codeIcon.setOnClickListener(this);
        licenseIcon.setOnClickListener(this);
        taxationIcon.setOnClickListener(this);
        licenseRoot.setOnClickListener(this);
        taxationRoot.setOnClickListener(this);
        codeRoot.setOnClickListener(this);


        MaterialHeader header = AppApplication.getInstance().createHeader(context, refreshLayout);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(new CertificateVerifyRefreshHandler(this));
        // Refresh starts off and is turned on only by the checking state.
        disableRefresh();

        loadCertificates();
    }

    private void disableRefresh() {
        refreshLayout.setEnabled(false);
    }

    private void enableRefresh() {
        refreshLayout.setEnabled(true);
    }

    /**
     * 上传资料状态
     */
    private void showUploadState() {
        stateText.setText(R.string.certificate_verify_upload_str);
        // Submit is shown, but whether it can be pressed is decided by onImageSelected.
        submitButton.setVisibility(View.VISIBLE);
        stateText.setOnClickListener(null);
        disableRefresh();
    }

    /**
     * 审核中状态
     */
    final void showCheckingState() {
        // Shows the checking message with the service text in red. Attaching this screen as the
        // click listener makes the message open the call dialog in onClick.
        stateText.setText(HtmlColors.formatColoredText(context, R.string.name_verify_checking_str, HtmlColors.colorRed,
                getResources().getString(R.string.verify_phone_service_str)));
        submitButton.setVisibility(View.GONE);
        stateText.setOnClickListener(this);
        enableRefresh();
    }


    /**
     * 审核不通过状态
     */
    private void showCheckFailState() {
        stateText.setText(R.string.certificate_verify_check_fail_str);
        submitButton.setVisibility(View.VISIBLE);
        // In the failed state submit is visible but disabled until onImageSelected finds a new
        // image for every failed or missing slot.
        submitButton.setEnabled(false);
        stateText.setOnClickListener(null);
        disableRefresh();
    }

    /**
     * 审核通过状态
     */
    private void showCheckSuccessState() {
        stateText.setText(R.string.certificate_verify_check_success_str);
        submitButton.setVisibility(View.GONE);
        stateText.setOnClickListener(null);

        // Runs only when launched with the finish flag. It posts close events for the name-verify,
        // complete-info and register screens and a refresh for login, then finishes.
        if (finishOnSuccess) {
            ToastUtils.showShortRes(context, R.string.check_success_hint, 2);
            EventBus.getDefault().post(new FinishViewEvent(FinishViewEvent.NAME_VERIFY_VIEW));
            EventBus.getDefault().post(new FinishViewEvent(FinishViewEvent.COMPLETE_INFO_VIEW));
            EventBus.getDefault().post(new FinishViewEvent(FinishViewEvent.REGISTER_VIEW));
            EventBus.getDefault().post(new RefreshEvent(RefreshEvent.LOGIN_VIEW));
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a camera result the path comes from the URI the picker stored before launching, not
        // from the returned intent.
        if (requestCode == PhotoPicker.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            Uri imageUri = imagePicker.getImageUri();
            onImageSelected(imageUri.getPath());
        } else if (requestCode == PhotoPicker.REQUEST_PICK && resultCode == Activity.RESULT_OK) {

            // For an album result the path is resolved from the returned intent; a null path is
            // ignored and nothing changes.
            String imagePath = imagePicker.getImagePath(context, data);
            if (imagePath != null) {
                onImageSelected(imagePath);
            }
        }
    }

    /**
     * Stores the picked path in the slot chosen by currentRootId, clears that slot's check mark,
     * previews the image, then works out whether submit is allowed. With no server cards, all
     * three paths are required. Otherwise submit is enabled unless a slot whose card has status 3
     * or 2 still has no new path.
     */
    private void onImageSelected(String imagePath) {
        try {
            if (currentRootId == R.id.certificate_verify_license_root) {
                licensePath = imagePath;
                licenseCheckStatus.setBackgroundColor(Color.TRANSPARENT);
            } else if (currentRootId == R.id.certificate_verify_taxation_root) {
                taxationPath = imagePath;
                taxationCheckStatus.setBackgroundColor(Color.TRANSPARENT);
            } else if (currentRootId == R.id.certificate_verify_code_root) {
                codePath = imagePath;
                codeCheckStatus.setBackgroundColor(Color.TRANSPARENT);
            }
            showPreview(imagePath);

            if (cardList.size() == 0) {
                if (licensePath != null && taxationPath != null && codePath != null) {
                    submitButton.setEnabled(true);
                }
            } else {
                submitButton.setEnabled(true);
                // Positions 0, 1 and 2 are read as license, taxation and code, the same order
                // uploadCertificates uses. Fewer than three cards leaves submit enabled. Example:
                // statuses [1,2,3] with only taxationPath set gives slot 0 skipped (status 1),
                // slot 1 satisfied, slot 2 status 3 with null codePath, so submit is disabled.
                if (cardList.size() >= 3) {
                    if (cardList.get(0).getVerify_status() == 3 || cardList.get(0).getVerify_status() == 2) {
                        if (licensePath == null) {
                            submitButton.setEnabled(false);
                        }
                    }
                    if (cardList.get(1).getVerify_status() == 3 || cardList.get(1).getVerify_status() == 2) {
                        if (taxationPath == null) {
                            submitButton.setEnabled(false);
                        }
                    }
                    if (cardList.get(2).getVerify_status() == 3 || cardList.get(2).getVerify_status() == 2) {
                        if (codePath == null) {
                            submitButton.setEnabled(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while updating the slot is reported instead of being thrown out of the
            // result handler.
            CrashReporter.reportException(context, e);
        }
    }

    /**
     * Posts the user id with Cer_type "2". With no user id, no request is made and the screen
     * keeps its initial layout.
     */
    public void loadCertificates() {
        if (userId != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", userId);
            params.put("Cer_type", "2");

            OkHttpClientManager.getInstance().postAsyn("http://203.0.113.10:8081/manage/info/getUsercerById.action", params,
                    new CertificateCardsCallback(CertificateVerifyActivity.this));
        }
    }

    /**
     * Certificate cards from the server. An empty list switches onImageSelected and
     * uploadCertificates into the mode where all three images are required. Index-based checks
     * expect the order license, taxation, code.
     */
    ArrayList<CardBean> cardList = new ArrayList<CardBean>();

    /**
     * Loads one card into the slot matching its cer_type (2 license, 3 taxation, 4 code), by
     * appending cer_url to a fixed server prefix. It updates that slot's mark and clickability and
     * caches cer_url under the slot's preference key for the viewer in onClick. Any other cer_type
     * is ignored.
     */
    final void showCardImage(CardBean card, in.srain.cube.image.ImageLoader imageLoader) {
        String url = "http://203.0.113.10:9300/" + card.getCer_url();
        int cerType = card.getCer_type();
        if (2 == cerType) {
            licenseIcon.loadImage(imageLoader, url);
            updateCardStatus(card, licenseCheckStatus, licenseRoot);
            SharedPrefs.put(context, "user_license_picture", card.getCer_url());
        } else if (3 == cerType) {
            taxationIcon.loadImage(imageLoader, url);
            updateCardStatus(card, taxationCheckStatus, taxationRoot);
            SharedPrefs.put(context, "user_taxation_picture", card.getCer_url());
        } else if (4 == cerType) {
            codeIcon.loadImage(imageLoader, url);
            updateCardStatus(card, codeCheckStatus, codeRoot);
            SharedPrefs.put(context, "user_code_picture", card.getCer_url());
        }


    }

    /**
     * Status 2 sets the iconfont_iconx background and 1 sets iconfont_gougou; other statuses clear
     * it. Rows with status 2 or an unlisted value such as 3 stay clickable so a new image can be
     * picked. Rows with 1 or 0 lose their listener, so that slot cannot be replaced.
     */
    private void updateCardStatus(CardBean card, ImageView checkStatus, LinearLayout root) {
        if (card.getVerify_status() == 2) { //认证失败
            checkStatus.setBackgroundResource(R.mipmap.iconfont_iconx);
            root.setOnClickListener(this);
        } else if (card.getVerify_status() == 1) {//认证成功
            checkStatus.setBackgroundResource(R.mipmap.iconfont_gougou);
            root.setOnClickListener(null);
        } else if (card.getVerify_status() == 0) {//认证中
            checkStatus.setBackgroundColor(Color.TRANSPARENT);
            root.setOnClickListener(null);
        } else {
            checkStatus.setBackgroundColor(Color.TRANSPARENT);
            root.setOnClickListener(this);
        }
    }

    /**
     * Maps the state code to a screen state: 0 checking, 2 failed, 1 approved, anything else (3)
     * upload.
     */
    void applyVerifyStatus(ArrayList<CardBean> list) {
        int status = computeVerifyState(list);
        if (status == 0) {
            showCheckingState();
        } else if (status == 2) {
            showCheckFailState();
        } else if (status == 1) {
            showCheckSuccessState();
        } else {
            showUploadState();
        }
    }

    /**
     * Priority order: any checking card gives 0; otherwise any not-uploaded card gives 3;
     * otherwise any failed card gives 2; with none of these the result is 1. Examples: [0,2,3]
     * gives 0, [1,2,3] gives 3, [2,1,1] gives 2. An empty list sets no flag and returns 1, the
     * approved state.
     */
    public int computeVerifyState(ArrayList<CardBean> list) {
        boolean hasNotUploaded = false;
        boolean hasChecking = false;
        boolean hasFail = false;

        for (CardBean cardBean : list) {
            if (cardBean.getVerify_status() == 2) { //认证失败
                hasFail = true;
            } else if (cardBean.getVerify_status() == 0) {//认证中
                hasChecking = true;
            } else if (cardBean.getVerify_status() == 3) {//未上传
                hasNotUploaded = true;
            }
        }
        if (!hasFail && !hasChecking && !hasNotUploaded) {
            return 1;
        } else if (hasChecking) {//有一个认证中，就显示认证中
            return 0;
        } else if (hasNotUploaded) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * The task copies the current paths in its constructor, so picks made on the UI thread after
     * this point do not change what gets compressed.
     */
    private void compressAndUpload() {
        loadingDialog.showLoading();
        new Thread(new ImageCompressTask(licensePath, taxationPath, codePath)).start();
    }

    /**
     * Runs on a worker thread. Each non-null path is compressed to bytes and written under the
     * camera directory with a per-slot name. The matching activity field is set to the new file,
     * then uploadCertificates runs on the same thread. These fields shadow the outer ones, so
     * write-backs go through CertificateVerifyActivity.this.
     */
    class ImageCompressTask implements Runnable {

        String licensePath;
        String taxationPath;
        String codePath;

        public ImageCompressTask(String licensePath, String taxationPath, String codePath) {
            this.licensePath = licensePath;
            this.taxationPath = taxationPath;
            this.codePath = codePath;
        }

        @Override
        public void run() {
            if (licensePath != null) {
                byte[] data = ImageUtils.compressFileToBytes(licensePath);
                CertificateVerifyActivity.this.licensePath = FileUtils.writeBytesToPath(data, AppConstants.CAMERA_DIR, StringUtils.buildImagePath(context, "compressLicense"));
            }

            if (taxationPath != null) {
                byte[] data = ImageUtils.compressFileToBytes(taxationPath);
                CertificateVerifyActivity.this.taxationPath = FileUtils.writeBytesToPath(data, AppConstants.CAMERA_DIR, StringUtils.buildImagePath(context, "compressTaxation"));
            }

            if (codePath != null) {
                byte[] data = ImageUtils.compressFileToBytes(codePath);
                CertificateVerifyActivity.this.codePath = FileUtils.writeBytesToPath(data, AppConstants.CAMERA_DIR, StringUtils.buildImagePath(context, "compressCode"));
            }

            uploadCertificates();
        }
    }

    /**
     * Takes the id from the logged-in user bean, or falls back to the application's
     * registeredUserId when there is no bean. With no cards, all three files are sent with
     * cer_type 2, 3 and 4. Otherwise only slots whose card has status 3 or 2 are filled and the
     * other entries stay null. Example: cards [1,2,1] send files [null, taxation, null].
     */
    private void uploadCertificates() {

        UserBean user = AppApplication.getInstance().getUserBean();
        String uId;
        if (user != null) {
            uId = user.getId();
        } else {
            uId = AppApplication.getInstance().registeredUserId;
        }

        // The arrays are positional: index i of fileKeys, files and params describes the same
        // certificate, and params[3] carries the user id.
        String[] fileKeys = new String[3];

        File[] files = new File[3];

        Param[] params = new Param[4];

        if (cardList.size() == 0) {
            fileKeys = new String[]{"file", "file", "file"};
            files = new File[]{
                    new File(licensePath),
                    new File(taxationPath),
                    new File(codePath)
            };
            params = new Param[]{
                    new Param("cer_type", "2"),
                    new Param("cer_type", "3"),
                    new Param("cer_type", "4"),
                    new Param("userid", uId)
            };

        } else {

            if (cardList.size() >= 3) {
                if (cardList.get(0).getVerify_status() == 3 || cardList.get(0).getVerify_status() == 2) {
                    fileKeys[0] = "file";
                    files[0] = new File(licensePath);
                    params[0] = new Param("cer_type", "2");
                }
                if (cardList.get(1).getVerify_status() == 3 || cardList.get(1).getVerify_status() == 2) {
                    fileKeys[1] = "file";
                    files[1] = new File(taxationPath);
                    params[1] = new Param("cer_type", "3");
                }
                if (cardList.get(2).getVerify_status() == 3 || cardList.get(2).getVerify_status() == 2) {
                    fileKeys[2] = "file";
                    files[2] = new File(codePath);
                    params[2] = new Param("cer_type", "4");
                }
            }
            // The user id is set in both branches; the first branch puts it in the same position.
            params[3] = new Param("userid", uId);
        }

        OkHttpClientManager.getInstance().uploadAsyn("http://203.0.113.10:8081/manage/info/fileUploadMyCerItem.action", fileKeys, files, params, null,
                new CertificateSubmitCallback(CertificateVerifyActivity.this));

    }

    /**
     * Decodes a reduced-size bitmap via BitmapUtils into the slot chosen by onClick. Out-of-memory
     * is caught and only logged, which leaves the previous image in place.
     */
    public void showPreview(String imagePath) {
        try {
            Bitmap bitmap = BitmapUtils.decodeFileSampled(imagePath, 2);
            currentIcon.setImageDrawable(new BitmapDrawable(bitmap));
            currentIcon.invalidate();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping an icon opens the image viewer and tapping a row opens the picker popup. Both
        // set currentIcon and currentRootId first, so a later pick lands in the right slot.
        switch (v.getId()) {
            case R.id.certificate_verify_state: {//审核中提示
                // Reachable only in the checking state, because only showCheckingState attaches a
                // listener to the state text.
                DialogUtils.showCallServiceDialog(context, "4000000000");
            }
            break;
            case R.id.certificate_verify_license_root:
            case R.id.certificate_verify_license_icon: {
                if (v.getId() == R.id.certificate_verify_license_icon) {
                    currentIcon = licenseIcon;
                    currentRootId = R.id.certificate_verify_license_root;

                    String path = (String) SharedPrefs.get(context, "user_license_picture", "");
                    // The viewer gets both the local pick and the cached server URL. With neither
                    // available, the tap only changes the current slot.
                    if (licensePath != null || !"".equals(path)) {
                        new IntentHelper(context).openImageViewer(licensePath, path);
                    }

                } else {
                    currentIcon = licenseIcon;
                    currentRootId = R.id.certificate_verify_license_root;
                    pickerPopup.showAtBottom(v);
                }
            }
            break;
            case R.id.certificate_verify_taxation_root:
            case R.id.certificate_verify_taxation_icon: {
                if (v.getId() == R.id.certificate_verify_taxation_icon) {
                    currentIcon = taxationIcon;
                    currentRootId = R.id.certificate_verify_taxation_root;

                    String path = (String) SharedPrefs.get(context, "user_taxation_picture", "");
                    if (taxationPath != null || !"".equals(path)) {
                        new IntentHelper(context).openImageViewer(taxationPath, path);
                    }

                } else {
                    currentIcon = taxationIcon;
                    currentRootId = R.id.certificate_verify_taxation_root;
                    pickerPopup.showAtBottom(v);
                }
            }
            break;
            case R.id.certificate_verify_code_root:
            case R.id.certificate_verify_code_icon: {
                if (v.getId() == R.id.certificate_verify_code_icon) {
                    currentIcon = codeIcon;
                    currentRootId = R.id.certificate_verify_code_root;

                    String path = (String) SharedPrefs.get(context, "user_code_picture", "");
                    if (codePath != null || !"".equals(path)) {
                        new IntentHelper(context).openImageViewer(codePath, path);
                    }

                } else {
                    currentIcon = codeIcon;
                    currentRootId = R.id.certificate_verify_code_root;
                    pickerPopup.showAtBottom(v);
                }
            }
            break;
            case R.id.certificate_verify_submit: {
                compressAndUpload();
            }
            break;
            case R.id.popup_camera: {//拍照
                // The photo comes back through onActivityResult; the popup is dismissed as soon as
                // the picker is launched.
                imagePicker.openCamera();
                pickerPopup.dismiss();
            }
            break;
            case R.id.popup_album: { //从相册选择
                imagePicker.openGallery();
                pickerPopup.dismiss();
            }
            break;
            default:
                break;
        }
    }
}
