/*
 * Runs a two-stage network test and shows whether the connection is good or bad. The configured
 * test addresses go to NetworkChecker.getBestIp. Each address it yields starts a gateway search,
 * whose results either update the percentage text or end the check with a result code. showResult
 * maps that code to a good or bad image and text. Both subscriptions are kept in fields so finish
 * can cancel the checker and release them.
 */
package com.yy.android.tutor.student.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.base.base.networkUtils.IpAndPort;
import com.edu.base.base.networkUtils.NetResult;
import com.edu.base.base.networkUtils.NetworkChecker;
import com.yy.android.tutor.common.config.ConfigManager;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.utils.SubscriptionUtils;
import com.yy.android.tutor.common.views.base.BaseActivity;
import com.yy.android.tutor.common.views.controls.TitleBar;
import com.yy.android.tutor.student.R;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NetworkCheckActivity extends BaseActivity {
   static final String TAG = "NetworkCheckActivity";
   LinearLayout checkAgain;
   ImageView checkInit;
   Subscription checkNetSubscription;
   ImageView checkResult;
   RelativeLayout checkResultLayout;
   TextView checkResultTips;
   RelativeLayout checkedTips;
   RelativeLayout checkingLayout;
   TextView checkingProgress;
   Button finishCheck;
   Subscription getIpSubscription;
   TextView mDeclaredTxt;
   final NetworkChecker networkChecker = new NetworkChecker();
   Button startCheck;
   TitleBar titleBar;

   public void checkNetwork() {
      this.showChecking();
      // Copies the configured test addresses into a list for getBestIp; an empty array gives an
      // empty list.
      IpAndPort[] testips = ConfigManager.getInstance().getTestips();
      ArrayList list = new ArrayList();
      int count = testips.length;

      for(int index = 0; index < count; ++index) {
         IpAndPort address = testips[index];
         list.add(address);
      }

      if(this.networkChecker != null) {
         // Results are moved to the main thread because every callback changes views.
         this.getIpSubscription = this.networkChecker.getBestIp(list).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            public void onCompleted() {
               // onNext runs before onCompleted, so the gateway search has already started when
               // 20% is shown; later progress values from that search overwrite it.
               NetworkCheckActivity.this.checkingProgress.setText("20%");
            }

            public void onError(Throwable e) {
               // A failure to pick an address ends the check as result 3, which shows the
               // bad-network view.
               NetworkCheckActivity.this.showResult(3);
            }

            public void onNext(Object item) {
               final IpAndPort bestIp = (IpAndPort) item;
               // Each emitted address starts a new search and overwrites checkNetSubscription, so
               // only the last subscription is released in finish.
               NetworkCheckActivity.this.checkNetSubscription = NetworkCheckActivity.this.networkChecker.sendSearchGateWay(400, bestIp.ip, bestIp.port, 5000, 1000, 2).observeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                  public void call(Object value) {
                     NetResult result = (NetResult) value;
                     // 0 means still running and carries a percentage; any other value ends the
                     // check, e.g. 2 shows the good view.
                     if(result.result == 0) {
                        NetworkCheckActivity.this.checkingProgress.setText(result.progress + "%");
                     } else {
                        NetworkCheckActivity.this.showResult(result.result);
                     }

                  }
               }, new Action1() {
                  public void call(Object value) {
                     Throwable e = (Throwable) value;
                     Logger.e(TAG, "networkChecker", e);
                     // An error in the gateway search ends the check as result 4, the bad-network
                     // view.
                     NetworkCheckActivity.this.showResult(4);
                  }
               });
            }
         });
      }
   }

   /**
    * The checker is cancelled and both subscriptions released before the activity closes, so no
    * callback touches its views afterwards.
    */
   public void finish() {
      if(this.networkChecker != null) {
         this.networkChecker.setCancle(true);
      }

      SubscriptionUtils.unsubscribe(this.getIpSubscription);
      SubscriptionUtils.unsubscribe(this.checkNetSubscription);
      super.finish();
   }

   /** Shows the start panel; the title bar's back and "finish" close, "start" and "again" check. */
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_network_check);
      this.titleBar = (TitleBar) this.findViewById(R.id.title_bar);
      this.checkInit = (ImageView) this.findViewById(R.id.check_init);
      this.startCheck = (Button) this.findViewById(R.id.start_check);
      this.checkingLayout = (RelativeLayout) this.findViewById(R.id.checking_layout);
      this.checkingProgress = (TextView) this.findViewById(R.id.checking_progress);
      this.checkResultLayout = (RelativeLayout) this.findViewById(R.id.check_result_layout);
      this.checkResult = (ImageView) this.findViewById(R.id.check_result);
      this.checkResultTips = (TextView) this.findViewById(R.id.check_result_tips);
      this.checkedTips = (RelativeLayout) this.findViewById(R.id.checked_tips);
      this.mDeclaredTxt = (TextView) this.findViewById(R.id.declared_txt);
      this.checkAgain = (LinearLayout) this.findViewById(R.id.check_again);
      this.finishCheck = (Button) this.findViewById(R.id.finish_check);
      this.titleBar.setLeftOnClickListener(new CloseClickListener(this));
      this.startCheck.setOnClickListener(new StartCheckClickListener(this));
      this.checkAgain.setOnClickListener(new CheckAgainClickListener(this));
      this.finishCheck.setOnClickListener(new FinishCheckClickListener(this));
   }

   public void showChecking() {
      // Only the checking panel stays visible, with progress reset to 0%.
      this.startCheck.setVisibility(View.GONE);
      this.checkInit.setVisibility(View.GONE);
      this.checkResultLayout.setVisibility(View.GONE);
      this.checkedTips.setVisibility(View.GONE);
      this.checkingLayout.setVisibility(View.VISIBLE);
      this.checkingProgress.setText("0%");
   }

   public void showResult(int result) {
      this.checkingLayout.setVisibility(View.GONE);
      this.checkResultLayout.setVisibility(View.VISIBLE);
      this.checkedTips.setVisibility(View.VISIBLE);
      // 1 or 2 shows the good image and texts, 3 or 4 the bad ones. Any other code returns early,
      // leaving the result panel visible with whatever image and text it already had.
      if(result != 2 && result != 1) {
         if(result != 3 && result != 4) {
            return;
         }

         this.checkResult.setImageResource(R.drawable.check_result_bad);
         this.checkResultTips.setText(R.string.student_network_bad);
         this.mDeclaredTxt.setText(R.string.optimization_suggestion);
      } else {
         this.checkResult.setImageResource(R.drawable.check_result_good);
         this.checkResultTips.setText(R.string.student_network_good);
         this.mDeclaredTxt.setText(R.string.optimization_declared);
      }

   }

   /*
    * A click listener that closes the network check screen through the activity's finish, which also
    * cancels running checks.
    */
   static class CloseClickListener implements View.OnClickListener {
      final NetworkCheckActivity activity;

      CloseClickListener(NetworkCheckActivity activity) {
         this.activity = activity;
      }

      public void onClick(View view) {
         this.activity.finish();
      }
   }

   /*
    * A click listener that starts a network check by calling the owning activity's checkNetwork,
    * resetting progress to 0%.
    */
   static class StartCheckClickListener implements View.OnClickListener {
      final NetworkCheckActivity activity;

      StartCheckClickListener(NetworkCheckActivity activity) {
         this.activity = activity;
      }

      public void onClick(View view) {
         this.activity.checkNetwork();
      }
   }

   /*
    * Another click listener that calls checkNetwork on the owning activity, so a second control can
    * run the check again.
    */
   static class CheckAgainClickListener implements View.OnClickListener {
      final NetworkCheckActivity activity;

      CheckAgainClickListener(NetworkCheckActivity activity) {
         this.activity = activity;
      }

      public void onClick(View view) {
         this.activity.checkNetwork();
      }
   }

   /*
    * A click listener that calls the activity's finish, cancelling the checker and releasing
    * subscriptions before the screen closes.
    */
   static class FinishCheckClickListener implements View.OnClickListener {
      final NetworkCheckActivity activity;

      FinishCheckClickListener(NetworkCheckActivity activity) {
         this.activity = activity;
      }

      public void onClick(View view) {
         this.activity.finish();
      }
   }
}
