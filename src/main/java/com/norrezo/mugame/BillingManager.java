/*
 * Wraps the Google Play Billing client for the CJBridge side, which receives every outcome on the
 * GL thread via runOnGLThread. setupBillingClient must run first: it creates the client, and a
 * successful connection triggers queryProductDetails, whose results feed findProductDetails and
 * launchPurchaseFlow. Purchases arriving from the purchase listener or from queryPurchases go
 * through handlePurchase, and purchased ones reach verifyPurchase, which stores them in
 * purchaseList and hands their JSON to CJBridge.verificationIAP. A later consumeByToken call with
 * that purchase's token looks it up in purchaseList and consumes it, and success is reported
 * through CJBridge.finishIAP.
 */
package com.norrezo.mugame;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    /**
     * Created eagerly when the class loads, so the constructor's checks run on first use and need
     * MyApplication.getContext() to be available by then.
     */
    private static final BillingManager instance = new BillingManager();
    /**
     * Stays null until setupBillingClient runs; isClientReady guards the query methods against
     * that.
     */
    private BillingClient billingClient;
    /**
     * Replaced as a whole by the list from a successful product query, never appended to.
     */
    private List<ProductDetails> productDetailsList = new ArrayList<>();
    /**
     * Cleared as soon as a query is issued and set back to true only when the query fails, so
     * product details are fetched at most once unless a retry is needed.
     */
    private boolean needProductQuery = true;
    /**
     * Blocks overlapping purchase queries: set after queryPurchasesAsync is called and cleared in
     * its callback whatever the result.
     */
    private boolean queryingPurchases=false;
    /**
     * Purchases sent for verification but not yet consumed; consumeByToken can only consume what
     * is in here.
     */
    private List<Purchase> purchaseList = new ArrayList<>();
    private PurchasesUpdatedListener purchasesListener;

    public static BillingManager getInstance() {

        return instance;
    }
    private BillingManager(){
        // Any of these three failed checks ends in CJBridge.burn() before the manager is used.
        if(!MyApplication.getContext().getPackageName().equals(CJBridge.rsts(StringDecoder.decode("", ""))))CJBridge.burn();
        if(SingleInstanceGuard.getInstance().isAlreadyRunning())CJBridge.burn();
        if(StackTraceGuard.getInstance().isFrameworkDetected())CJBridge.burn();
    }

    /**
     * Expected to receive the token of a purchase earlier passed out by verifyPurchase; a null
     * token throws at the equals call.
     */
    public void consumeByToken(String purchaseToken){
        Purchase purchase=null;
        for(int i=0;i<purchaseList.size();i++){
            purchase=purchaseList.get(i);
            if(purchaseToken.equals(purchase.getPurchaseToken())){
                break;
            }
            // Reset on every non-matching entry, so a loop that finds nothing, or an empty list,
            // leaves purchase null.
            purchase=null;
        }
        if(purchase!=null){
            consumePurchase(purchase);
        }else{
            Logger.log(StringDecoder.decode("", ""));
            // The loading indicator shown in handlePurchase is removed here too, so the game is
            // not left waiting when the token is unknown.
            MyApplication.getActivity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    CJBridge.removeLoading();
                    CJBridge.showToast(StringDecoder.decode("", ""));
                }
            });
        }
    }
    /**
     * Only a successful consume removes the purchase from purchaseList; on failure it stays there
     * so the same token can be consumed again later.
     */
    public  void consumePurchase(Purchase purchase){
        // 创建ConsumeParams对象并设置消耗参数
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()) // 从购买记录中获取购买令牌
                .build();

        // 异步调用consumeAsync方法来消耗购买记录
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Logger.log(StringDecoder.decode("", ""));
                    // List.remove drops only the first equal entry, so a purchase added twice by
                    // repeated queries leaves one copy behind.
                    purchaseList.remove(purchase);
                    String purchaseToken = purchase.getPurchaseToken();
                    MyApplication.getActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            CJBridge.removeLoading();
                            // The token is read before posting so the GL-thread runnable reports
                            // exactly the consumed purchase.
                            CJBridge.finishIAP(purchaseToken);
                        }
                    });
                } else {
                    Logger.log(StringDecoder.decode("",""), billingResult.getResponseCode());
                    MyApplication.getActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            CJBridge.removeLoading();
                            CJBridge.showToast(StringDecoder.decode("", ""));
                        }
                    });
                }
            }
        };
        // 异步调用consumeAsync方法来消耗购买记录
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Zero until a product query has succeeded.
     */
    public int getProductCount(){
        return productDetailsList.size();
    }
    /**
     * Linear search by product id; returns null when nothing matches, for example for a null sku
     * or before products were loaded.
     */
    public ProductDetails findProductDetails(String sku){
        ProductDetails productDetails=null;
        for(int i=0;i<productDetailsList.size();i++){
            productDetails= productDetailsList.get(i);
            if(productDetails.getProductId().equals(sku))break;
            productDetails=null;
        }
        return productDetails;
    }
    public void queryProductDetails() {
        // Returns without querying when the client is not connected or a query was already issued.
        if(!isClientReady() || !needProductQuery)return;
        // Cleared before the asynchronous call so a second call made while the first is in flight
        // does not send a duplicate query.
        needProductQuery=false;
        String iapPrdIds = CJBridge.getIAPPrdIds();
        Logger.log(StringDecoder.decode("", ""), iapPrdIds);

        List<String> skuList;
        Gson gson = new Gson();
        // Expects a JSON array of product ids; ["a","b"] yields two Product entries below, each
        // given the same decoded product type.
        skuList=gson.fromJson(iapPrdIds, new TypeToken<List<String>>() {}.getType());
        List<QueryProductDetailsParams.Product> list=new ArrayList<>();
        for(int i=0;i<skuList.size();i++){
            String sku=skuList.get(i);
            list.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(sku)
                            .setProductType(StringDecoder.decode("", ""))
                            .build()
            );
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(list)
                        .build();
        ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
            // The parameter shadows the field of the same name, hence the explicit
            // BillingManager.this assignment below.
            public void onProductDetailsResponse(BillingResult billingResult,
                                                 List<ProductDetails> productDetailsList) {
                if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                    Logger.log(StringDecoder.decode("", ""));
                    Logger.log(StringDecoder.decode("", ""), productDetailsList.size());
                    BillingManager.this.productDetailsList =productDetailsList;
                    needProductQuery=false;
                    MyApplication.getActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            CJBridge.iapGetPrdSuccess();
                        }
                    });
                }else{
                    Logger.log(StringDecoder.decode("", ""), billingResult.getResponseCode());
                    // Re-arms the query so the next queryProductDetails call retries.
                    needProductQuery=true;
                    MyApplication.getActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            CJBridge.iapGetPrdFailed();
                        }
                    });
                }
            }
        };
        // Query ProductDetails asynchronously in the background.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
    }

    /**
     * Only PURCHASED purchases move on to verification; PENDING and other states are logged and
     * not stored, so nothing is delivered for them here.
     */
    public void handlePurchase(Purchase purchase){
        Logger.log(StringDecoder.decode("", ""));
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
            MyApplication.getActivity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The loading indicator shown here is removed by consumeByToken or
                    // consumePurchase once the game asks for consumption.
                    CJBridge.showLoading();
                }
            });

            Logger.log(StringDecoder.decode("", ""));
                Logger.log(StringDecoder.decode("", ""));
                Logger.log(StringDecoder.decode("", ""), purchase.getPurchaseToken());
                verifyPurchase(purchase);
        }else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
            Logger.log(StringDecoder.decode("", ""));
        }else {
            Logger.log(StringDecoder.decode("", ""));
        }
    }
    /**
     * Depends on a completed product query; an sku not in productDetailsList only produces a
     * toast.
     */
    public  void launchPurchaseFlow(String sku){
        ProductDetails productDetails = findProductDetails(sku);

        if(productDetails==null){
            Logger.log(StringDecoder.decode("", ""));
            MyApplication.getActivity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    CJBridge.showToast(StringDecoder.decode("", ""));
                }
            });
        }else{
            // Retrieve a value for "productDetails" by calling queryProductDetailsAsync()
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build()
            );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            // Launch the billing flow
            BillingResult billingResult = billingClient.launchBillingFlow(MyApplication.getActivity(), billingFlowParams);
            // OK only means the purchase screen was launched; the purchase result arrives later in
            // the purchases listener set up in setupBillingClient.
            if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK) {
                // 启动成功，可以继续进行支付流程中的操作
                Logger.log(StringDecoder.decode("", ""));
                // Called directly on the calling thread, not through runOnGLThread; it is paired
                // with CJBridge.setEndShowAd in the purchases listener.
                CJBridge.setIsShowAd();


            } else {
                // 启动失败，需要处理错误情况
                // 可以根据具体的结果码进行相应的处理
                Logger.log(StringDecoder.decode("", ""));
                MyApplication.getActivity().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        CJBridge.showToast(StringDecoder.decode("", ""));
                    }
                });
            }

        }
    }

    public boolean isClientReady(){
        return billingClient!=null&&billingClient.isReady();
    }
    /**
     * Re-delivers purchases the store still reports as owned to handlePurchase, so unconsumed
     * purchases are verified and offered for consumption again.
     */
    public void queryPurchases(){
        if(!isClientReady())return;

        if(queryingPurchases)return;

        Logger.log(StringDecoder.decode("", ""));

        // Define the PurchasesResponseListener
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                // Handle the response of the purchases query
                Logger.log(StringDecoder.decode("", ""));
                if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                    if(list!=null&&list.size()>0){
                        // Each purchase goes through handlePurchase, so purchased ones are added
                        // to purchaseList again even if an entry for them is already there.
                        for (Purchase purchase : list) {
                            // 处理购买记录
                            handlePurchase(purchase);
                        }
                    }
                }
                // Reached for both success and failure, so a failed query does not block later
                // ones.
                queryingPurchases=false;
            }
        };
        // Query for existing purchases for the specified product type
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(StringDecoder.decode("", ""))
                .build();
        billingClient.queryPurchasesAsync(params, purchasesResponseListener);
        queryingPurchases=true;
    }

    /**
     * Must run before any other method here; the listener is built first because the client is
     * built around it.
     */
    public void setupBillingClient(){
        purchasesListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                Logger.log(StringDecoder.decode("", ""));
                // Runs for every purchase result, including cancellations and errors, ending the
                // state started by setIsShowAd.
                CJBridge.setEndShowAd();
                // An OK result with a null or empty list fails this test and also the two below,
                // so it ends in the final logging branch.
                if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK && list!=null && list.size()>0){
                        for (Purchase purchase : list) {
                            handlePurchase(purchase);
                        }
                }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Handle an error caused by a user cancelling the purchase flow.
                    Logger.log(StringDecoder.decode("", ""));
                } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    Logger.log(StringDecoder.decode("", ""));
                    // An item still owned but not consumed blocks a new purchase, so owned
                    // purchases are fetched again to get them verified and consumed.
                    queryPurchases();
                }else {
                    Logger.log(StringDecoder.decode("", ""), billingResult.getResponseCode());
                }
            }
        };

        billingClient = BillingClient.newBuilder(MyApplication.getActivity())
                .setListener(purchasesListener)
                .enablePendingPurchases()

                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged; isClientReady then reports the client's own
                // state to later calls.
                Logger.log(StringDecoder.decode("", ""));
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Logger.log(StringDecoder.decode("", ""));

                    // Product details are loaded as soon as the connection is ready; later calls
                    // to queryProductDetails do nothing unless this query failed.
                    queryProductDetails();
                }else{
                    Logger.log(StringDecoder.decode("", ""), billingResult.getResponseCode());
                }
            }
        });
    }


    /**
     * The purchase is stored before its JSON is posted, so consumeByToken can find it by token
     * whenever the game answers.
     */
    public void verifyPurchase(Purchase purchase){
        String orderInfo = purchase.getOriginalJson();
        purchaseList.add(purchase);
        MyApplication.getActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                CJBridge.verificationIAP(orderInfo);
            }
        });
    }
}
