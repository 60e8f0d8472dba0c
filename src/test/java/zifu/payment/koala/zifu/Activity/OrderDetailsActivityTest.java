/*
 * Drives OrderDetailsActivity under Robolectric against a local HTTP backend started once for the
 * class, checking what each order status shows, how a payment method is chosen, and where the
 * repay, protocol, back and helper actions lead. startBackend points the app's posts at the local
 * server before any test runs. launch stores an optional customer id in the "data" preferences and
 * passes an order built from JSON. Replies arrive on another thread, so tests poll the main looper
 * through awaitDialog and awaitStarted before asserting. unpaid resets the payment status after
 * each test so a successful payment never leaks into the next.
 */
package zifu.payment.koala.zifu.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import zifu.payment.koala.zifu.AlipayPayment.H5PayDemoActivity;
import zifu.payment.koala.zifu.BaseBean.OrderFragmentBean;
import zifu.payment.koala.zifu.MainActivity;
import zifu.payment.koala.zifu.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest {

    /**
     * An overdue order on loan with prices and a card number, the fields the first test reads back
     * as formatted text.
     */
    private static final String LOAN_ORDER = "{id:17,orderNumber:'ZF17',createTime:'2026-12-01',equipmentName:'iPhone 15',"
            + "bankNumber:'6214830212345678',overdueTime:'2026-12-31',sellPrice:3999,accountAmount:1500,"
            + "buyBackPrice:1580,leaseTime:30,orderStatus:5,overdue:1}";
    /**
     * A rejected order with a reason and no prices or card.
     */
    private static final String REJECTED_ORDER = "{id:18,orderNumber:'ZF18',orderStatus:2,rejectReason:'身份证照片不清晰'}";
    /**
     * One server is shared by every test in the class.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the system pick a free port; getPort then reports it.
        backend = new BackendServer(0);
        // HttpManager swaps its fixed host for this value, so every post goes to the local server.
        System.setProperty("api.host", "http://127.0.0.1:" + backend.getPort());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void unpaid() {
        // Puts the payment status back to 6001, under which a payment ends in the failure dialog,
        // so the 9000 one test sets never carries over.
        PayTask.resultStatus = "6001";
    }

    private static OrderDetailsActivity launch(String order, String customerId) {
        // With a null customerId nothing is stored, which the no-customer test relies on; commit
        // writes synchronously, so the value is in place before the activity reads it.
        if (customerId != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("data", Activity.MODE_PRIVATE).edit()
                    .putString("customerId", customerId).commit();
        }
        Bundle bundle = new Bundle();
        if (order != null) {
            // Gson fills a DataBean and it travels as a Parcelable under "user"; a null order
            // leaves the bundle without it.
            bundle.putParcelable("user", new Gson().fromJson(order, OrderFragmentBean.DataBean.class));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("bundle", bundle);
        // setup takes the activity through create, start and resume so its views exist for the
        // assertions.
        return Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int backgroundOf(Activity activity, int id) {
        // getCreatedFromResId gives the drawable resource the background was made from, so tests
        // can compare it with R.drawable ids.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Taps the repay button once Utils.isFastClick lets it through. */
    private static void tapRepay(Activity activity) throws InterruptedException {
        // isFastClick refuses a tap less than 1000 ms after the last one it accepted, and its time
        // is static across tests, so waiting a full second guarantees this click counts.
        Thread.sleep(1000);
        activity.findViewById(R.id.btn_reviseData).performClick();
    }

    private static void idle() throws InterruptedException {
        // Runs queued main-thread tasks, then gives background threads 50 ms to progress.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static AlertDialog awaitDialog(AlertDialog previous) throws InterruptedException {
        // Polls up to 100 times, about 5 s of sleeps plus idle work, until the latest dialog
        // differs from previous; passing the dialog already seen makes a second one detectable,
        // and if nothing new appears previous comes back and the next assertion fails.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == previous; i++) {
            idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 100 && intent == null; i++) {
            idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void showsTheOrderByStatus() {
        // The order's buy-back price of 1580 appears both as the repurchase amount and in the
        // repay button text, and the card number is masked to its last four digits.
        OrderDetailsActivity loan = launch(LOAN_ORDER, null);
        assertEquals("ZF17", text(loan, R.id.order_Detail_Number));
        assertEquals("3999.00元", text(loan, R.id.detail_sellPrice));
        assertEquals("**** **** **** 5678", text(loan, R.id.detail_bankName));
        assertEquals(loan.getString(R.string.Loan), text(loan, R.id.order_detail_orderStatus));
        assertEquals(R.drawable.ic_zulinzhong, shadowOf(((ImageView) loan.findViewById(R.id.order_img)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, loan.findViewById(R.id.lease_relativeLayout).getVisibility());
        assertEquals("1580.00元", text(loan, R.id.repurchase_amount));
        assertEquals("￥1580.00还款", text(loan, R.id.btn_reviseData));
        assertEquals(View.VISIBLE, loan.findViewById(R.id.order_overdue).getVisibility());
        assertEquals(View.VISIBLE, loan.findViewById(R.id.leaseback_protocol).getVisibility());

        // A rejected order shows its reason and turns the repay button into a revise button, with
        // the lease section hidden.
        OrderDetailsActivity rejected = launch(REJECTED_ORDER, null);
        assertEquals("身份证照片不清晰", text(rejected, R.id.audit_progress));
        assertEquals("修改资料", text(rejected, R.id.btn_reviseData));
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.btn_reviseData).getVisibility());
        assertEquals(View.GONE, rejected.findViewById(R.id.lease_relativeLayout).getVisibility());

        // Without a "user" extra the activity still starts and hides the button.
        OrderDetailsActivity bare = launch(null, null);
        assertEquals(View.GONE, bare.findViewById(R.id.btn_reviseData).getVisibility());
    }

    @Test
    public void choosingAPaymentSwapsTheChosenImage() {
        OrderDetailsActivity activity = launch(LOAN_ORDER, null);
        // The second payment option starts selected; tapping either one selects it and clears the
        // other.
        assertEquals(R.drawable.ic_gouxuan, backgroundOf(activity, R.id.yibao_payment));
        activity.findViewById(R.id.alipay_payment).performClick();
        assertEquals(R.drawable.ic_gouxuan, backgroundOf(activity, R.id.alipay_payment));
        assertEquals(R.drawable.ic_noselect, backgroundOf(activity, R.id.yibao_payment));
        activity.findViewById(R.id.yibao_payment).performClick();
        assertEquals(R.drawable.ic_noselect, backgroundOf(activity, R.id.alipay_payment));
        assertEquals(R.drawable.ic_gouxuan, backgroundOf(activity, R.id.yibao_payment));
    }

    @Test
    public void repayByBankCardOpensTheBankCardScreen() throws Exception {
        // Relies on customer 1001 having a card in the backend's data; with the default payment
        // method the tap fetches the card and opens the bank-card screen.
        OrderDetailsActivity activity = launch(LOAN_ORDER, "1001");
        tapRepay(activity);
        Intent intent = awaitStarted(activity);
        assertEquals(XianfenPayBankCardActivity.class.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra("bundle");
        // Compared as JSON because PayBankCard.DataBean has no getters; the order rides along
        // under "orderData".
        assertEquals("{\"bankName\":\"招商银行\",\"bankNumber\":\"6214830212345678\"}", new Gson().toJson(bundle.get("paydata")));
        assertEquals(17, ((OrderFragmentBean.DataBean) bundle.getParcelable("orderData")).getId());
    }

    @Test
    public void repayByAlipayEndsInThePaymentResult() throws Exception {
        OrderDetailsActivity activity = launch(LOAN_ORDER, "1001");
        // With Alipay chosen and the status left at 6001, the first payment ends in the failure
        // dialog.
        activity.findViewById(R.id.alipay_payment).performClick();
        tapRepay(activity);
        AlertDialog failed = awaitDialog(null);
        assertEquals("支付失败！", message(failed));

        PayTask.resultStatus = "9000";
        tapRepay(activity);
        // Passing the failure dialog makes the wait skip it and return only the new one.
        AlertDialog paid = awaitDialog(failed);
        assertEquals("支付成功!", message(paid));
        // The negative button only closes the dialog: the screen stays open and nothing is
        // started.
        paid.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(!paid.isShowing() && !activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same dialog is shown again to test its other button: positive opens the main screen
        // with the extra OrderConfirm set to 260 and finishes this one.
        paid.show();
        paid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent intent = awaitStarted(activity);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(260, intent.getIntExtra("OrderConfirm", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBackendRefusalOrFailureShowsAMessage() throws Exception {
        // Customer 9999 is unknown to the backend, whose refusal text the dialog shows.
        OrderDetailsActivity activity = launch(LOAN_ORDER, "9999");
        tapRepay(activity);
        AlertDialog refused = awaitDialog(null);
        assertEquals("您还没有绑定银行卡", message(refused));

        // Starting and stopping a server yields a port with nothing listening, so the next posts
        // fail to connect.
        BackendServer gone = new BackendServer(0);
        int port = gone.getPort();
        gone.stop();
        System.setProperty("api.host", "http://127.0.0.1:" + port);
        try {
            tapRepay(activity);
            AlertDialog bankCardFailed = awaitDialog(refused);
            assertEquals("网络连接失败,请稍后重试", message(bankCardFailed));
            // The Alipay path, like the bank-card path, shows the same network-failure message.
            activity.findViewById(R.id.alipay_payment).performClick();
            tapRepay(activity);
            assertEquals("网络连接失败,请稍后重试", message(awaitDialog(bankCardFailed)));
        } finally {
            // Restores the host even when an assertion fails, so later tests still reach the
            // shared backend.
            System.setProperty("api.host", "http://127.0.0.1:" + backend.getPort());
        }
    }

    @Test
    public void withNoCustomerRepaySendsNothing() throws Exception {
        // With no customer id the tap triggers nothing; about 20 idle rounds, roughly 1 s, pass
        // with no dialog and no started screen.
        OrderDetailsActivity activity = launch(LOAN_ORDER, null);
        tapRepay(activity);
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reviseOnARejectedOrderOpensMyData() throws Exception {
        OrderDetailsActivity activity = launch(REJECTED_ORDER, "1001");
        // Checked without waiting, so the revise action must start its screen within the click
        // itself.
        tapRepay(activity);
        assertEquals(MyDataActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProtocolLinkOpensTheProtocol() {
        OrderDetailsActivity activity = launch(LOAN_ORDER, "1001");
        // The link carries the stored customer id and the order id inside a "bundle" extra.
        activity.findViewById(R.id.leaseback_protocol).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaseBackProtocolActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getBundleExtra("bundle").getString("customerId"));
        assertEquals(17, intent.getBundleExtra("bundle").getInt("orderId"));
    }

    @Test
    public void theBackArrowClosesTheScreen() {
        OrderDetailsActivity activity = launch(LOAN_ORDER, null);
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void authWithoutMerchantKeysWarns() {
        // The argument is not used for the check; without merchant configuration the call only
        // shows a warning dialog.
        launch(LOAN_ORDER, null).authV2(null);
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("需要配置PARTNER"));
    }

    @Test
    public void sdkVersionIsToasted() {
        // The toast must carry the same text PayTask reports as its version.
        launch(LOAN_ORDER, null).getSDKVersion();
        assertEquals(new PayTask(null).getVersion(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void h5PayLoadsThePageInTheWebView() {
        OrderDetailsActivity activity = launch(LOAN_ORDER, null);
        // The intent h5Pay starts is fed to a fresh H5PayDemoActivity, whose content view's first
        // child is the WebView it created.
        activity.h5Pay(null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5PayDemoActivity.class.getName(), intent.getComponent().getClassName());
        Activity h5 = Robolectric.buildActivity(H5PayDemoActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://m.taobao.com", shadowOf(webView).getLastLoadedUrl());
    }
}
