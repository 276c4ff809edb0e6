/*
 * Lets a user who is not a helper describe a problem, pick its type and publish it as a help
 * request, optionally addressed to one specific helper passed in through the intent. The text
 * watcher and radio-group listener keep the publish button enabled only while both inputs are
 * filled, and onClick checks them again before building a SeekHelpRequest and sending it through
 * asynRequest. When a helper-directed request succeeds, doStuffWithResult saves the helper as a
 * contact, makes sure a recent-message entry exists, and then either opens the chat or returns the
 * new qid to the calling chat screen. The static launch methods refuse to open the screen for
 * helper accounts.
 */
package com.lanravio.momhelpers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.framework.activity.NavigationConfig;
import com.lanravio.framework.image.RoundImageProcessor;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.utils.ViewUtils;
import com.lanravio.framework.widget.OnRippleCompleteListener;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.framework.widget.RippleButton;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.User;
import com.lanravio.momhelpers.api.entity.MomHelper;
import com.lanravio.momhelpers.api.request.Request;
import com.lanravio.momhelpers.api.request.RequestHeader;
import com.lanravio.momhelpers.api.request.SeekHelpRequest;
import com.lanravio.momhelpers.api.response.QidResposne;
import com.lanravio.momhelpers.db.entity.RecentMessage;
import com.lanravio.momhelpers.db.greendao.GDRecentMessage;
import com.lanravio.momhelpers.db.provider.Contact;
import com.lanravio.momhelpers.db.provider.ContactDbHelper;
import com.lanravio.momhelpers.utils.Utils;
import com.lanravio.momhelpers.widget.RadioGroup;

import org.lanravio.http.frame.packet.ApiRequest;
import org.lanravio.http.frame.packet.ApiResponse;

@NavigationConfig("快速求助")
public class SeekHelpActivity extends NetworkActivity implements RadioGroup.OnCheckedChangeListener, TextWatcher {

    private EditText problemView;
    private RadioGroup typeGroup;
    private RippleButton publishBtn;
    private LinearLayout momHelperLayout;
    /**
     * Target helper read from the "mom_helper" extra; null means an open request, and every later
     * branch between the two request codes keys off this field.
     */
    private MomHelper momHelper;
    private RemoteImageView helperAvatar;
    private TextView helperNickname, helperLv;
    /**
     * Read from the intent only when a helper is present, so it stays false for open requests and
     * doStuffWithResult then never takes the setResult path.
     */
    private boolean lauchFromChat = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_help);
        problemView = (EditText) findViewById(R.id.problem);
        typeGroup = (RadioGroup) findViewById(R.id.type_group);
        publishBtn = (RippleButton) findViewById(R.id.publish_btn);
        momHelperLayout = (LinearLayout) findViewById(R.id.mom_helper_layout);
        momHelper = (MomHelper) getIntent().getSerializableExtra("mom_helper");
        if (momHelper != null) {
            momHelperLayout.setVisibility(View.VISIBLE);
            helperAvatar = (RemoteImageView) findViewById(R.id.helper_avatar);
            // The post-processor is attached before setImageUri so that the first load of the
            // avatar is already processed.
            helperAvatar.setPostProcessor(new RoundImageProcessor());
            helperNickname = (TextView) findViewById(R.id.helper_nickname);
            helperLv = (TextView) findViewById(R.id.helper_lv);
            helperAvatar.setImageUri(momHelper.getUser_img());
            helperNickname.setText(momHelper.getNick_name());
            helperLv.setText(String.valueOf(momHelper.getBsmm_lv()));
            lauchFromChat = getIntent().getBooleanExtra("launch_from_chat", false);
        } else {
            momHelperLayout.setVisibility(View.GONE);
        }

        // Both listeners call setPublishBtnState, so the button state follows every edit and every
        // type selection.
        problemView.addTextChangedListener(this);
        typeGroup.setOnCheckedChangeListener(this);
        publishBtn.setOnRippleCompleteListener(new OnRippleCompleteListener() {
            @Override
            public void onComplete(View rippleView) {
                // The ripple completion is routed into onClick, so publishing runs only after the
                // button's animation ends.
                onClick(rippleView);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        setPublishBtnState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        setPublishBtnState();
    }

    private void setPublishBtnState() {
        // The button is disabled while the problem text is empty or no type is checked, because -1
        // is the RadioGroup value for no selection.
        if (Utils.hasEmpty(problemView) || -1 == typeGroup.getCheckedRadioButtonId()) {
            publishBtn.setEnabled(false);
        } else {
            publishBtn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // These checks repeat the button's enabling rule and show a toast instead. Here the text
        // is trimmed, so input made only of whitespace is rejected.
        super.onClick(v);
        if (TextUtils.isEmpty(problemView.getText().toString().trim())) {
            ToastMaster.popToast(SeekHelpActivity.this, "请输入问题描述");
            return;
        }
        if (-1 == typeGroup.getCheckedRadioButtonId()) {
            ToastMaster.popToast(SeekHelpActivity.this, "请选择问题类型");
            return;
        }
        // A user who is not logged in is sent to LoginActivity and nothing is sent. A helper
        // account gets a toast instead of a request.
        if (User.get().isValidated()) {
            if (!User.get().isBsmm()) {
                // The type has to be mapped before clearCheck on the next line, because clearing
                // resets the checked id to -1 and mappingType would then return 0.
                int type = mappingType(typeGroup.getCheckedRadioButtonId());
                typeGroup.clearCheck();
                SeekHelpRequest body = new SeekHelpRequest();
                body.setDescribe(problemView.getText().toString().trim());
                body.setBaby_gender(User.get().getBabyGender());
                // Open requests send empty strings rather than null for the target helper's id and
                // nickname.
                body.setOther_id(momHelper != null ? momHelper.getUser_id() : "");
                body.setOther_nick_name(momHelper != null ? momHelper.getNick_name() : "");
                body.setType(type);
                body.setBb_years(User.get().getBabyBirthday());
                // The request code depends on whether a helper is targeted, and doStuffWithResult
                // later uses the same code to tell the two kinds of request apart.
                Request request = new Request(RequestHeader.create(
                        momHelper == null ? "zmb035" : "zmb060"),
                        body);
                asynRequest(request);
            } else {
                ToastMaster.popToast(SeekHelpActivity.this, "暂不支持帮手发起求助");
            }
        } else {
            LoginActivity.launch(SeekHelpActivity.this);
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        super.onRequestFailed(request, error);
        // Only errors that the server itself reported are shown, using the server's message. Other
        // failures get no toast here.
        if (error.isServerRespondedError()) {
            ToastMaster.popToast(SeekHelpActivity.this, error.getCauseMessage());
        }
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
        // Only a helper-directed request stores the helper locally. Any other successful response
        // just shows the success toast.
        if (momHelper != null
                && request.getMethod() == "zmb060") {
            Contact contact = Utils.convertTo(momHelper);
            // The helper is saved as a contact first, so that the recent-message lookup below can
            // use the converted contact's JID.
            ContactDbHelper.DEFAULT_HELPER.updateWithoutRecentOrAdd(contact, true);

            GDRecentMessage recentMessage = Utils.queryRencentMessage(contact.getUserJid());
            // A recent-message entry is inserted only when none exists yet, which leaves an
            // existing conversation entry unchanged.
            if (null == recentMessage) {
                RecentMessage newRecentMessage = new RecentMessage(contact);
                Utils.insertOrUpdateRecentMessage(newRecentMessage);
            }
            QidResposne resp = (QidResposne) result.getData();
            String qid = resp.getQ_id();
            // A fresh launch opens ChatActivity only when the server returned a qid. When launched
            // from chat, the qid, possibly null, and the problem text go back through setResult
            // instead.
            if (qid != null && !lauchFromChat) {
                ChatActivity.launch(this, contact, problemView.getText().toString(), qid);
            } else if (lauchFromChat) {
                Intent data = new Intent();
                data.putExtra("qid", qid);
                data.putExtra("message", problemView.getText().toString());
                setResult(RESULT_OK, data);
            }
        } else {
            ToastMaster.popToast(SeekHelpActivity.this, "发布求助信息成功!");
        }
        // The screen closes after every successful response, whichever branch ran.
        finish();
    }

    /**
     * Maps the checked radio button to the numeric request type. For example, R.id.emotion gives
     * 2. Any id not listed, including -1, gives 0.
     */
    private int mappingType(int checkedRadioButtonId) {
        int type = 0;
        switch (checkedRadioButtonId) {
            case R.id.parenting:
                type = 1;
                break;
            case R.id.emotion:
                type = 2;
                break;
            case R.id.shopping:
                type = 3;
                break;
            case R.id.life:
                type = 4;
                break;
            case R.id.marriage:
                type = 5;
                break;
        }
        return type;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The soft keyboard is hidden after the default back handling has run.
        ViewUtils.hideSoftInputFromWindow(this, problemView);
    }

    /**
     * Each launcher blocks helper accounts with the same toast instead of opening the screen.
     */
    public static void launch(Context context) {
        if (!User.get().isBsmm()) {
            Intent intent = new Intent(context, SeekHelpActivity.class);
            context.startActivity(intent);
        } else {
            ToastMaster.popToast(context, "暂不支持帮手发起求助");
        }
    }

    public static void launch(Context context, MomHelper helper) {
        if (!User.get().isBsmm()) {
            Intent intent = new Intent(context, SeekHelpActivity.class);
            intent.putExtra("mom_helper", helper);
            context.startActivity(intent);
        } else {
            ToastMaster.popToast(context, "暂不支持帮手发起求助");
        }
    }

    public static void launch(Context context, Contact contact) {
        if (!User.get().isBsmm()) {

            // The contact is converted into a MomHelper so that onCreate can read a single extra
            // type.
            MomHelper helper = Utils.convertTo(contact);
            Intent intent = new Intent(context, SeekHelpActivity.class);
            intent.putExtra("mom_helper", helper);
            context.startActivity(intent);
        } else {
            ToastMaster.popToast(context, "暂不支持帮手发起求助");
        }
    }

    public static void launchFromChat(ChatActivity context, Contact contact, int requestCode) {
        if (!User.get().isBsmm()) {

            // Only the avatar, nickname and user id are copied from the contact. The result comes
            // back to ChatActivity because the screen is started with startActivityForResult and a
            // "launch_from_chat" flag.
            MomHelper helper = new MomHelper();
            helper.setUser_img(contact.getAvatar());
            helper.setNick_name(contact.getNickname());
            helper.setUser_id(contact.getId());
            Intent intent = new Intent(context, SeekHelpActivity.class);
            intent.putExtra("mom_helper", helper);
            intent.putExtra("launch_from_chat", true);
            context.startActivityForResult(intent, requestCode);
        } else {
            ToastMaster.popToast(context, "暂不支持帮手发起求助");
        }
    }
}
