/*
 * Lets the user edit a contact name and post it to the server as an update of type
 * RequestSender.TYPE_CHINESE_NAME. Its own layout reuses the change_company_name input and clean
 * view ids. Setup runs in a fixed order: look up the views, set the title and create the dialog,
 * attach the listeners, then load the intent_data text. After that, each edit recomputes the clear
 * icon and the save button, and a save click sends the field text with a callback built by
 * RequestSender.
 */
package com.zalbenia.zhaozhubao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.diamond.EditTextHelper;
import com.zalbenia.zhaozhubao.diamond.RequestSender;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.view.TitleBackView;
import com.zalbenia.zhaozhubao.view.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

public class ChangeContactsActivity extends Activity implements View.OnClickListener {
    /**
     * Holds this activity so the helpers and the callback can share one Context reference.
     */
    private Context context = this;
    private EditText inputEdit;
    private ImageView clearButton;
    private Button saveButton;
    private String initialText;
    private WaitingDialog loadingDialog;
    private TitleBackView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_contacts);
        findViews();
        setupViews();
    }

    private void findViews(){
        saveButton = (Button) findViewById(R.id.me_seve);
        titleBar = (TitleBackView) findViewById(R.id.view_root);
        // These ids are the ones from activity_change_contacts, even though their names mention
        // the company name.
        inputEdit = (EditText) findViewById(R.id.change_company_name_input);
        clearButton = (ImageView) findViewById(R.id.change_company_name_input_clean);
    }

    private void setupViews(){
        titleBar.setTitleById(R.string.change_contacts_name_title);
        loadingDialog = new WaitingDialog(context);

        clearButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        inputEdit.addTextChangedListener(new ContactsTextWatcher(inputEdit, clearButton));
        inputEdit.setOnFocusChangeListener(new EditTextHelper(context).createFocusListener(inputEdit, clearButton));

        initialText = getIntent().getStringExtra("intent_data");
        // A non-empty extra is loaded through setText, which fires ContactsTextWatcher, so the
        // clear icon and the save state start out correct. With no extra, the save button keeps
        // whatever state the layout gives it.
        if(initialText != null && !"".equals(initialText)){
            inputEdit.setText(initialText);
        }
        // Puts the cursor at the end of any preloaded name, or at 0 when the field is empty.
        inputEdit.setSelection(inputEdit.getText().length());
    }

    /**
     * Builds three string parameters. For example, type 5 is sent as update_type "5". The user id
     * comes from the application's user bean each time this is called.
     */
    public void postUpdate(int type, String inputData) {
        Map<String, String> params = new HashMap<>();
        params.put("update_value", inputData);
        params.put("update_type", "" + type);
        params.put("userid", AppApplication.getInstance().getUserBean().getId());
        OkHttpClientManager.getInstance().postAsyn("http://203.0.113.1:8081/manage/info/modifyDesignerInfo.action", params, new RequestSender(context).createUpdateCallback(inputData, type, loadingDialog));
    }


    class ContactsTextWatcher implements TextWatcher {
        EditText editText;
        ImageView clearButton;

        public ContactsTextWatcher(EditText editText, ImageView clearButton){
            this.editText = editText;
            this.clearButton = clearButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon appears for any non-empty text, including text that is only spaces.
            if(!"".equals(s.toString())){
                clearButton.setVisibility(View.VISIBLE);
            }else{
                clearButton.setVisibility(View.GONE);
            }
            updateSaveButtonState();
        }
    }

    /**
     * Save is enabled only when the trimmed text is non-empty. For example, "  " disables it and "
     * Li " enables it.
     */
    private void updateSaveButtonState(){
        if(!"".equals(inputEdit.getText().toString().trim())){
            saveButton.setEnabled(true);
        }else{
            saveButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.me_seve:
                // The name is sent without trimming, exactly as it appears in the field.
                postUpdate(RequestSender.TYPE_CHINESE_NAME, inputEdit.getText().toString());

                break;
            case R.id.change_company_name_input_clean:
                // Setting empty text fires the watcher, which hides this icon and disables save.
                inputEdit.setText("");
                break;
        }
    }

}
