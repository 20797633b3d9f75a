/*
 * Shows a help dialog with a contact name, phone and WeChat buttons, and a help sentence. Given a
 * service with a user, it shows that person as dedicated service. Otherwise bindServiceInfo fills
 * in the official service from MiscManager's business configs. Tapping the phone button starts a
 * call through CallPhone, tapping the WeChat button copies its label to the clipboard, and both
 * the OK button and the back key dismiss the dialog.
 */
package com.yy.android.tutor.biz.views.whiteboard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yy.android.tutor.AppConfig;
import com.yy.android.tutor.biz.message.DensityUtils;
import com.yy.android.tutor.biz.models.BizConfigs;
import com.yy.android.tutor.biz.models.CallPhone;
import com.yy.android.tutor.biz.models.MiscManager;
import com.yy.android.tutor.biz.models.ServiceInfo;
import com.yy.android.tutor.common.views.controls.ToastUtils;
import com.yy.android.tutor.common.views.dialog.DialogStyleBuilder;
import com.yy.android.tutor.student.R;

final class ServiceHelpDialog extends Dialog {
  private Button phoneButton;
  private Button weixinButton;
  private TextView nickText;
  /**
   * Picks the call prompt template: true for the official service, false for a dedicated contact.
   */
  private boolean freeService;

  // service 及其 user 不为null时显示专属服务信息, 否则显示官方客服
  public ServiceHelpDialog(Context context, ServiceInfo service) {
    super(context, R.style.cn_help_dialog);
    setContentView(R.layout.cn_help_dialog);
    setCancelable(true);

    final ServiceHelpDialog dialog = this;

    findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.onBackPressed();
      }
    });

    weixinButton = (Button) findViewById(R.id.weixin_button);
    weixinButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads the label at click time, so it copies whatever the binding below set.
        String weixin = weixinButton.getText().toString();
        if (DensityUtils.copyToClipboard(dialog.getContext(), weixin)) {
          ToastUtils.showShortToast(getContext().getResources().getString(R.string.copy_weixin_clipboard_ok));
        }
      }
    });

    phoneButton = (Button) findViewById(R.id.phone_button);
    phoneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String phone = phoneButton.getText().toString();
        // The prompt is the chosen template formatted with the phone number shown on the button.
        String templ = getContext().getResources().getString(freeService ? R.string.free_telephone : R.string.telephone_to);
        String text = String.format(templ, phone);
        CallPhone.call(getContext(), text, phone);
      }
    });

    // Only non-teacher builds recolor the phone button.
    if (!AppConfig.isTeacherApp) {
      phoneButton.setTextColor(getContext().getResources().getColor(R.color.base_orange));
    }

    nickText = (TextView) findViewById(R.id.nick_text);

    DialogStyleBuilder.create().setSize(60).setColor(Color.parseColor("#666666")).applyTo(this);

    if (service != null && service.user != null) {
      freeService = false;
      nickText.setText(service.user.getDisplayName());
      phoneButton.setText(service.user.getMobile());
      weixinButton.setText(service.user.getWechat());

      TextView helpText = (TextView) findViewById(R.id.help_text);
      // Fills the help template with 专属 and the contact's role description. The official path uses
      // 官方 and 客服 instead.
      String text = String.format(getContext().getResources().getString(R.string.cn_help_text), "专属", service.user.getRole().getDesc());
      helpText.setText(text);
    } else {
      bindServiceInfo();
    }
  }

  private void bindServiceInfo() {
    MiscManager manager = MiscManager.INSTANCE();
    BizConfigs config = manager.getBizConfigs();
    final BizConfigs.Service service = config.getWService();

    // Set before the dialog is shown, so a phone click always sees the official template.
    freeService = true;
    phoneButton.setText(service.phone);
    weixinButton.setText(service.weixin);
    nickText.setText(service.name);

    TextView helpText = (TextView) findViewById(R.id.help_text);
    String text = String.format(
      getContext().getResources().getString(R.string.cn_help_text), "官方", "客服"
    );
    helpText.setText(text);
  }

  @Override
  public void onBackPressed() {
    dismiss();
  }
}
