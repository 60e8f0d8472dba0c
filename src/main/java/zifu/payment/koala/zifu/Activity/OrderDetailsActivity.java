/*
 * Shows one loan order passed in by the caller, sets the status text, colours and picture from its
 * status code, and lets the user repay it either by bank card or through the Alipay SDK. Network
 * callbacks and background SDK threads never touch views directly: they post Messages to handler
 * (error dialog 292, open card repayment 296) or mHandler (pay and auth results), which run on the
 * main thread. The order bean, the stored customerId and the chosen payment method in position are
 * shared by the click handler and the request methods. initView must run before any click or
 * message, because it binds the views and the handlers use them.
 */
package zifu.payment.koala.zifu.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import zifu.payment.koala.zifu.AlipayPayment.AuthResult;
import zifu.payment.koala.zifu.AlipayPayment.H5PayDemoActivity;
import zifu.payment.koala.zifu.AlipayPayment.OrderInfoUtil2_0;
import zifu.payment.koala.zifu.AlipayPayment.PayResult;
import zifu.payment.koala.zifu.BaseBean.OrderFragmentBean;
import zifu.payment.koala.zifu.BaseBean.PayBankCard;
import zifu.payment.koala.zifu.Fragment.CusFragment;
import zifu.payment.koala.zifu.HttpClient.HttpManager;
import zifu.payment.koala.zifu.HttpClient.RequestCallBack;
import zifu.payment.koala.zifu.MainActivity;
import zifu.payment.koala.zifu.R;
import zifu.payment.koala.zifu.Util.CustomDialog;
import zifu.payment.koala.zifu.Util.OrderDialog;
import zifu.payment.koala.zifu.Util.PublicBankDialog;
import zifu.payment.koala.zifu.Util.SystemUtil;
import zifu.payment.koala.zifu.Util.Utils;

/**
 * Views become usable only after onCreate has found a "user" parcelable and called initView; until
 * then every view field and dialog stay null.
 */
public class OrderDetailsActivity extends Activity implements View.OnClickListener {

    private TextView order_detail_orderStatus;
    private TextView audit_progress;
    private TextView order_Detail_Number;
    private TextView order_apply_data;
    private TextView phone_Detail_Name;
    private TextView detail_sellPrice;
    private TextView detail_bankName;
    private TextView detail_leaseTime;
    private TextView detail_accountAmount;
    private CustomDialog selfDialog;
    private Button btn_reviseData;

    private LinearLayout lease_relativeLayout;
    private TextView lease_data;
    private TextView repurchase_amount;
    private RelativeLayout relative_View;
    private RelativeLayout relative_Rent;

    /**
     * Read from the "data" preferences in onCreate; both repayment requests do nothing at all when
     * it is null or empty.
     */
    private String customerId;
    public static String TAG = "OrderDetailsActivity";
    /**
     * Order shown by this screen, taken from the intent's "user" extra; its status code drives
     * both the display in initView and the button action in onClick.
     */
    private OrderFragmentBean.DataBean dataBean;
    private SharedPreferences preferences;
    private ImageView yibao_payment;
    private ImageView alipay_payment;
    private ImageView cue_img;
    private ImageView cue_rent;
    private ImageView img_back;
    private TextView title;
    private ImageView order_overdue;
    private PublicBankDialog dialog;
    private ImageView order_img;
    private TextView lease_rent;
    private TextView protocol;
    /**
     * Selected payment method: 2 at start and 0 after tapping yibao_payment both lead to the
     * bank-card path, and 1 after tapping alipay_payment leads to the Alipay path.
     */
    private int position = 2;
    private TextView detail_rentMoney;

    // 商户PID
    public static final String PID = "";
    // 商户收款账号
    public static final String TARGET_ID = "";
    // 商户appid
    public static final String APPID = "";
    // 私钥 pkcs8格式的
    public static final String RSA2_PRIVATE = "";
    /**
     * authV2 signs with RSA2_PRIVATE when it is non-empty and only otherwise falls back to this
     * key.
     */
    public static final String RSA_PRIVATE = "";

    /**
     * what codes that mHandler uses to tell pay results from auth results; they are separate from
     * the 292 and 296 codes that handler uses.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Receives the result maps from the pay and auth threads; posting here brings those results
     * back to the thread that built the activity, so dialogs and toasts can be shown.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // msg.obj is always the Map<String, String> returned by PayTask.payV2 or
            // AuthTask.authV2, which is why the unchecked casts below hold.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the status "9000" counts as success here; every other status, including
                    // cancel, takes the failure branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        realNameDialog("提示", "支付成功!");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Message msg1 = handler.obtainMessage();
                        // The failure is sent on to handler's 292 case, so the same feedback
                        // dialog serves network, server and payment errors.
                        msg1.obj = "支付失败！";
                        msg1.what = 292;
                        msg1.sendToTarget();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Auth needs both the status "9000" and the result code "200"; either one
                    // failing shows the failure toast.
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The auth code is put into the toast text in both branches, so a failed
                        // auth may show an empty or null code.
                        Toast.makeText(OrderDetailsActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(OrderDetailsActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Shared UI target for both HTTP callbacks and mHandler; the 292 case reads msg.obj, so every
     * sender must set obj before sending 292.
     */
    public Handler handler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 292:
                    // dialog is created in onCreate together with initView, so a 292 message is
                    // only safe once the order extra was present.
                    dialog.myfeedBankDialog(OrderDetailsActivity.this, "提示", msg.obj.toString(), "确定");
                    break;
                case 296: {
                    // 跳转到银行卡还款页面
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // paydataBean is set by xfapayCreateOrder's success callback just before it
                    // sends 296, so the repayment screen gets the bank info from that request plus
                    // the current order.
                    bundle.putParcelable("paydata", paydataBean);
                    bundle.putParcelable("orderData", dataBean);
                    intent.setClass(OrderDetailsActivity.this, XianfenPayBankCardActivity.class);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    };
    private OrderDialog orderDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        // Dark status-bar icons are turned on from KITKAT upward; the flag itself is only honoured
        // by newer systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        preferences = getSharedPreferences("data", Activity.MODE_PRIVATE);
        customerId = preferences.getString("customerId", "");
        // The caller must put a "bundle" extra; without any extras or without that key the next
        // lines fail with a null reference.
        Bundle bundle = (Bundle) getIntent().getExtras().get("bundle");
        // When "user" is missing the layout is shown but left unbound, and no dialog is created.
        if (bundle.getParcelable("user") != null) {
            dataBean = bundle.getParcelable("user");
            dialog = new PublicBankDialog();
            initView();
        }
    }

    /**
     * Binds every view and registers this activity as their click listener, then fills the fields
     * from dataBean; all formatting of money and card numbers goes through Utils.
     */
    private void initView() {
        title = findViewById(R.id.leaseback_title);
        title.setText("订单详情");
        protocol = findViewById(R.id.leaseback_protocol);
        protocol.setOnClickListener(this);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        order_detail_orderStatus = findViewById(R.id.order_detail_orderStatus);
        audit_progress = findViewById(R.id.audit_progress);
        order_Detail_Number = findViewById(R.id.order_Detail_Number);
        order_apply_data = findViewById(R.id.order_apply_data);
        phone_Detail_Name = findViewById(R.id.phone_Detail_Name);
        detail_sellPrice = findViewById(R.id.detail_sellPrice);
        detail_bankName = findViewById(R.id.detail_bankName);
        detail_leaseTime = findViewById(R.id.detail_leaseTime);
        detail_accountAmount = findViewById(R.id.detail_accountAmount);
        btn_reviseData = findViewById(R.id.btn_reviseData);
        btn_reviseData.setOnClickListener(this);
        lease_relativeLayout = findViewById(R.id.lease_relativeLayout);
        order_img = findViewById(R.id.order_img);
        lease_data = findViewById(R.id.lease_data);
        repurchase_amount = findViewById(R.id.repurchase_amount);
        cue_img = findViewById(R.id.repurchase_amount_cue_img);
        cue_rent = findViewById(R.id.cue_rent_img);
        cue_img.setOnClickListener(this);
        yibao_payment = findViewById(R.id.yibao_payment);
        alipay_payment = findViewById(R.id.alipay_payment);
        yibao_payment.setOnClickListener(this);
        alipay_payment.setOnClickListener(this);
        order_overdue = findViewById(R.id.order_overdue);

        Log.i(TAG, "OrderDetailsActivity===orderDataBean===" + dataBean.getOrderNumber());
        order_Detail_Number.setText(dataBean.getOrderNumber());
        order_apply_data.setText(dataBean.getCreateTime());
        phone_Detail_Name.setText(dataBean.getEquipmentName());
        Log.i(TAG, "createOrder======" + SystemUtil.getSystemModel() + "getIMEI==" + SystemUtil.getIMEI(OrderDetailsActivity.this));
        detail_sellPrice.setText(Utils.formatDoubleReturnString(dataBean.getSellPrice()) + "元");
        detail_bankName.setText(Utils.ChangeToBankCard(dataBean.getBankNumber()));
        detail_leaseTime.setText(dataBean.getLeaseTime() + "天");
        detail_accountAmount.setText(Utils.formatDoubleReturnString(dataBean.getAccountAmount()) + "元");
        lease_data.setText(dataBean.getOverdueTime());
        repurchase_amount.setText(Utils.formatDoubleReturnString(dataBean.getBuyBackPrice()) + "元");

        // Status codes 0 to 7 are handled below; any other code leaves the status text, picture
        // and button as the layout defines them.
        if (dataBean.getOrderStatus() == 0) {
            order_detail_orderStatus.setText("审核中");
            order_detail_orderStatus.setTextColor(getResources().getColor(R.color.yellow));
            audit_progress.setText(R.string.audit_progress);
            order_img.setImageResource(R.drawable.ic_shenhe);
        } else if (dataBean.getOrderStatus() == 1) {
            order_detail_orderStatus.setText("审核中");
            order_detail_orderStatus.setTextColor(getResources().getColor(R.color.yellow));
            audit_progress.setText(R.string.audit_progress);
            order_img.setImageResource(R.drawable.ic_shenhe);
        } else if (dataBean.getOrderStatus() == 2) {
            order_detail_orderStatus.setText("已驳回");
            order_detail_orderStatus.setTextColor(getResources().getColor(R.color.price));
            // For a rejected order the reject reason replaces the progress text and the button is
            // shown, which in onClick leads to MyDataActivity.
            audit_progress.setText(dataBean.getRejectReason());
            order_img.setImageResource(R.drawable.ic_bohui);
            btn_reviseData.setVisibility(View.VISIBLE);
        } else if (dataBean.getOrderStatus() == 3) {
            order_detail_orderStatus.setText("已拒绝");
            order_detail_orderStatus.setTextColor(getResources().getColor(R.color.price));
            audit_progress.setText("您的借款申请未通过审核");
            order_img.setImageResource(R.drawable.ic_yijujue);
        } else if (dataBean.getOrderStatus() == 4) {
            order_detail_orderStatus.setText("待放款");
            order_detail_orderStatus.setTextColor(getResources().getColor(R.color.yellow));
            order_img.setImageResource(R.drawable.ic_daifangkuan);
            audit_progress.setText("借款申请已审核通过,稍后会放款至银行账号" + Utils.ChangeToBankCard(dataBean.getBankNumber()) + "中,请耐心等待到账");
        } else if (dataBean.getOrderStatus() == 5) {
            // Only overdue flag 1 shows the overdue mark; it is checked inside status 5 alone.
            if (dataBean.getOverdue() == 1)
                order_overdue.setVisibility(View.VISIBLE);
            protocol.setVisibility(View.VISIBLE);
            protocol.setText(R.string.leaseback_protocol);
            order_detail_orderStatus.setText(R.string.Loan);
            order_detail_orderStatus.setTextColor(getResources().getColor(R.color.yellow));
            audit_progress.setText(R.string.lease_progress);
            lease_relativeLayout.setVisibility(View.VISIBLE);
            btn_reviseData.setVisibility(View.VISIBLE);
            order_img.setImageResource(R.drawable.ic_zulinzhong);
            // For status 5 the button shows the buy-back price, the same formatted amount shown in
            // repurchase_amount, and tapping it starts a repayment.
            btn_reviseData.setText("￥" + Utils.formatDoubleReturnString(dataBean.getBuyBackPrice()) + "还款");
        } else if (dataBean.getOrderStatus() == 6) {
            order_detail_orderStatus.setText(R.string.huankuan);
            order_detail_orderStatus.setTextColor(getResources().getColor(R.color.light_blue));
            audit_progress.setText(R.string.buyback_progress);
            order_img.setImageResource(R.drawable.ic_huigou);
        } else if (dataBean.getOrderStatus() == 7) {
            order_detail_orderStatus.setText("还款中");
            order_detail_orderStatus.setTextColor(getResources().getColor(R.color.yellow));
            audit_progress.setText("还款成功后,订单将自动结束。");
            order_img.setImageResource(R.drawable.ic_huankuan);
        }

        // position is still its start value 2 here, so the yibao_payment checkmark is shown as the
        // default choice.
        if (position == 2) {
            yibao_payment.setBackgroundResource(R.drawable.ic_gouxuan);
        }
    }

    @Override
    public void onClick(View v) {
        // The two payment icons act as a pair: selecting one sets position and swaps the checked
        // and unchecked backgrounds on both.
        switch (v.getId()) {
            case R.id.alipay_payment:
                position = 1;
                alipay_payment.setBackgroundResource(R.drawable.ic_gouxuan);
                yibao_payment.setBackgroundResource(R.drawable.ic_noselect);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.yibao_payment:
                position = 0;
                yibao_payment.setBackgroundResource(R.drawable.ic_gouxuan);
                alipay_payment.setBackgroundResource(R.drawable.ic_noselect);
                break;
            case R.id.btn_reviseData:
                // The body runs only when Utils.isFastClick() returns true, so repeated taps do
                // not start several requests.
                if (Utils.isFastClick()) {
                    if (position == 1) {
                        // Status 5 is the only status that starts a payment; for any other status
                        // both rejectType branches open MyDataActivity.
                        if (dataBean.getOrderStatus() == 5) {
                            alipayCreateOrder();
                        } else {
                            if (dataBean.getRejectType() == 1) {
                                Intent intent = new Intent(OrderDetailsActivity.this, MyDataActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(OrderDetailsActivity.this, MyDataActivity.class);
                                startActivity(intent);
                            }
                        }
                    } else if (position == 2) {
                        if (dataBean.getOrderStatus() == 5) {
                            xfapayCreateOrder();
                        } else {
                            if (dataBean.getRejectType() == 1) {
                                Intent intent = new Intent(OrderDetailsActivity.this, MyDataActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(OrderDetailsActivity.this, MyDataActivity.class);
                                startActivity(intent);
                            }
                        }
                    } else {
                        // Any position other than 1 or 2, such as 0 after tapping yibao_payment,
                        // takes the same bank-card path as the default.
                        if (dataBean.getOrderStatus() == 5) {
                            xfapayCreateOrder();
                        } else {
                            if (dataBean.getRejectType() == 1) {
                                Intent intent = new Intent(OrderDetailsActivity.this, MyDataActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(OrderDetailsActivity.this, MyDataActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
                break;
            case R.id.leaseback_protocol:
                // The protocol screen gets the customerId and the order id inside a "bundle"
                // extra, the same wrapping this activity expects.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("customerId", customerId);
                bundle.putInt("orderId", dataBean.getId());
                intent.setClass(OrderDetailsActivity.this, LeaseBackProtocolActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Set from a background callback and read in handler's 296 case; it holds the bank info from
     * the latest successful request.
     */
    public PayBankCard.DataBean paydataBean;

    /**
     * Fetches the customer's bank info, then opens the bank-card repayment screen. UI work goes
     * through handler rather than running in the callback. A network failure is shown through
     * handler's 292 case.
     */
    private void xfapayCreateOrder() {
        // Nothing is sent and no message is shown when customerId is empty.
        if (customerId != null && !customerId.equals("")) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("customerId", customerId);
            Log.i(TAG, "OrderDetailsActivity=====alipayCreateOrder=====" + map);
            // Callbacks may run off the main thread, so each one only builds a Message for handler
            // instead of touching views.
            HttpManager.getManager().postRequest(map, "https://api.example/customer/api/getCustomerBankInfo", new RequestCallBack() {
                @Override
                public void requestBegin() {

                }

                @Override
                public void requestSuccess(JSONObject obj) {
                    Log.i(TAG, "OrderDetailsActivity=====requestSuccess=====" + obj.toString());
                    // The field must be set before 296 is sent, because handler reads paydataBean
                    // when it starts the repayment screen.
                    paydataBean = new Gson().fromJson(obj.getString("data"), PayBankCard.DataBean.class);
                    Message msg = handler.obtainMessage();
                    msg.what = 296;
                    msg.sendToTarget();
                }

                @Override
                public void requestFailure(IOException e) {
                    // Any IOException gets the same generic network message, whatever its cause.
                    Message msg = handler.obtainMessage();
                    msg.obj = "网络连接失败,请稍后重试";
                    msg.what = 292;
                    msg.sendToTarget();
                }

                @Override
                public void requestError(JSONObject obj) {
                    Log.i(TAG, "OrderDetailsActivity=====requestError=====" + obj.toString());
                    Message msg = handler.obtainMessage();
                    // On a server error the "msg" field of the response becomes the dialog text
                    // through the 292 case.
                    msg.obj = obj.getString("msg");
                    msg.what = 292;
                    msg.sendToTarget();
                }

                @Override
                public void requestEnd() {

                }
            });
        }
    }

    /**
     * Shown only after a "9000" pay result; confirming returns to MainActivity with the extra
     * "OrderConfirm" set to 260, and cancelling just closes the dialog and stays here.
     */
    private void realNameDialog(String title, String msg) {
        selfDialog = new CustomDialog(OrderDetailsActivity.this);
        selfDialog.setTitle(title);
        selfDialog.setMessage(msg);
        selfDialog.setYesOnclickListener("确定", new CustomDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                Intent OrderConfirm = new Intent(OrderDetailsActivity.this, MainActivity.class);
                OrderConfirm.putExtra("OrderConfirm", 260);
                startActivity(OrderConfirm);
                // finish() removes this screen so going back from MainActivity does not land on an
                // order that was already paid.
                finish();
                selfDialog.dismiss();
            }
        });
        selfDialog.setNoOnclickListener("取消", new CustomDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
            }
        });
        selfDialog.show();
    }

    /**
     * Asks the server to create an Alipay repayment order for this order, then passes the returned
     * order string to payV2; errors go through handler's 292 case as in xfapayCreateOrder.
     */
    private void alipayCreateOrder() {
        if (customerId != null && !customerId.equals("")) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("customerId", customerId);
            map.put("orderId", dataBean.getId());
            map.put("platform", 2);
            // The IP is the static value held by CusFragment.IP, sent together with platform 2.
            map.put("ip", CusFragment.IP);
            Log.i(TAG, "OrderDetailsActivity=====alipayCreateOrder=====" + dataBean.getId());
            HttpManager.getManager().postRequest(map, "https://api.example/alipay/api/repayment/createOrder", new RequestCallBack() {
                @Override
                public void requestBegin() {

                }

                @Override
                public void requestSuccess(JSONObject obj) {
                    Log.i(TAG, "OrderDetailsActivity=====requestSuccess=====" + obj.toString());
                    // The server's "data" string is passed as-is to the SDK, so the server must
                    // return a complete, already signed order string.
                    payV2(obj.getString("data"));
                }

                @Override
                public void requestFailure(IOException e) {
                    Message msg = handler.obtainMessage();
                    msg.obj = "网络连接失败,请稍后重试";
                    msg.what = 292;
                    msg.sendToTarget();
                }

                @Override
                public void requestError(JSONObject obj) {
                    Log.i(TAG, "OrderDetailsActivity=====requestError=====" + obj.toString());
                    Message msg = handler.obtainMessage();
                    msg.obj = obj.getString("msg");
                    msg.what = 292;
                    msg.sendToTarget();
                }

                @Override
                public void requestEnd() {

                }
            });
        }
    }

    /**
     * 调起支付宝支付
     */
    public void payV2(final String orderInfo) {
        // PayTask.payV2 blocks until the payment finishes, so it runs on a new thread and its
        // result map comes back to mHandler as SDK_PAY_FLAG.
        Log.i(TAG, "OrderDetailsActivity=====payV2=====" + orderInfo);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The activity is passed to PayTask so the SDK can show its payment screens over
                // it.
                PayTask alipay = new PayTask(OrderDetailsActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // A new thread is started on each call; nothing stops two payments from running at
                // once except the fast-click check in onClick.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝账户授权业务
     *
     * @param v
     */
    public void authV2(View v) {
        // Auth needs PID, APPID and TARGET_ID to be set and at least one of the two private keys;
        // otherwise a warning dialog is shown and nothing is started.
        if (TextUtils.isEmpty(PID) || TextUtils.isEmpty(APPID)
                || (TextUtils.isEmpty(RSA2_PRIVATE) && TextUtils.isEmpty(RSA_PRIVATE))
                || TextUtils.isEmpty(TARGET_ID)) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER |" + "APP_ID| RSA_PRIVATE| TARGET_ID")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    }).show();
            return;
        }

        /**
         * 加签过程在客户端完成；
         * privateKey等数据不应放在客户端，加签过程应放在服务端完成；
         */
        boolean rsa2 = (RSA2_PRIVATE.length() > 0);
        // The rsa2 flag from the line above picks both the signature type written into the
        // parameters and the key used by getSign, so the two always match.
        Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(PID, APPID, TARGET_ID, rsa2);
        String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);

        String privateKey = rsa2 ? RSA2_PRIVATE : RSA_PRIVATE;
        String sign = OrderInfoUtil2_0.getSign(authInfoMap, privateKey, rsa2);
        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String authInfo = info + "&" + sign;
        // AuthTask.authV2 blocks like PayTask.payV2, so it also runs on its own thread and reports
        // to mHandler as SDK_AUTH_FLAG, where the status and result code are checked.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(OrderDetailsActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * get the sdk version. 获取SDK版本号
     */
    public void getSDKVersion() {
        // Only builds a PayTask to read the SDK version and show it as a toast; no payment is
        // started.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在H5PayDemoActivity内的WebView中打开网页进行支付
     *
     * @param v
     */
    public void h5Pay(View v) {
        // Opens H5PayDemoActivity, which loads the given address in its WebView from the "url"
        // extra.
        Intent intent = new Intent(this, H5PayDemoActivity.class);
        Bundle extras = new Bundle();
        /**
         * url是要测试的网站，会使用H5PayDemoActivity内的WebView打开。
         */
        String url = "https://m.taobao.com";
        extras.putString("url", url);

        intent.putExtras(extras);
        startActivity(intent);
    }
}
