/*
 * Opens a payment gateway page inside a WebView, sending the fixed query string held in info as
 * the request parameters. Links tapped within the page load in the same WebView. JavaScript is
 * enabled before the first load so the gateway page can run its scripts.
 */
package com.brivovo.weimiaolife;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivovo.zmyl.R;

public class KuaiQianPayActivity extends BaseActivity {

    private WebView webView;
    /**
     * Query string of name={value} pairs, concatenated after the question mark of the gateway
     * address with the braces kept as part of the text.
     */
    private String info = "inputCharset={1}&pageUrl={pageUrl}&bgUrl={http://www.baidu.com}&version={mobile1.0}&" +
            "language={1}&signType={4}&merchantAcctId={qqq}&payerName={qwe}&payerContactType={2}&" +
            "payerContact={13900000000}&payerIdType={0}&payerId={}&payerIP={}&orderId={123}&" +
            "orderAmount={1}&orderTime={20071117020101}&orderTimestamp={}&productName={}&" +
            "productNum={}&productId={}&productDesc={}&ext1={}&ext2={}&payType={00}&" +
            "bankId={}&cardIssuer={}&cardNum={}&remitType={}&remitCode={}&redoFlag={}&" +
            "pid={}&submitType={}&orderTimeOut={}&mobileGateway={}&extDataType={}&extDataContent={}";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuaiqian_pay);

        initUi();
    }

    private void initUi(){
        webView = (WebView) findViewById(R.id.kuaiqian_webview);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the new address here and returning true keeps navigation inside this
                // WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.99bill.com/mobilegateway/recvMerchantInfoAction.htm?" + info);
    }
}
