/*
 * Lets the user enter a server address, validates it, and saves it both under the "host" cache key
 * and in NewAPIConst.HOST. After saving, it either returns to a fresh login page or simply closes.
 * initViews fills the field from the cache and connects the save button to saveServer.
 * AppApplication reads the same cached "host" at startup, and JsapiLogin and OfflineAppHelper read
 * it later, so saving here changes where their requests and pages go.
 */
package com.zalmevel.app.businesskit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

/**
 * 服务器设置：选择并保存服务器地址
 */
public class ServerActivity extends BaseActivity {
    /**
     * 应用的 RSA 私钥（PKCS#8，Base64）。服务端用对应的公钥加密登录应答
     */
    private static final String PRI = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDANIQo2C1wBp3/A1lzYrC4fahUfyGwk1qLJY0dDK4ralJmTJEarMSQPWsx3VSTexhxmNAVSTXXhjI2spX2KZ31iCu1W/w48iD9kXlBKPvsOLO32Lhmy3D9253lbnpUVcNE/vknWGxR81buVXS1CTrvhWKXB4GOk3kCwuV8/i0nFhYrKuwSFM5MAhe4Nan7iHkJOR65+t7UU9epKmpioB1ATCwGzls4s1PDcUz78GWnMqQhWLMQDytmhrgeYFUyMo3eh453wBdVauQeNgJtiJTHMpH0k1VFmcjTJbgo2terlZjJ2mXj1SOFaoXmV51UNGRuBuXSrlUOIppBjMszUAQtPsWEYKICohNKEAqta/qphhBXrYts1y47o/SaPWl5LuIEEZudjefI6NzThMR5Ep9IY0Kg+xc+jzxaw6U6/La9+ykYk/DnA5lG4LQp9eoA8Q5htkuE7w0ByEXxFgcA9SzabfrXW3+rzUQIrGwaPMKspkxz8WdrX+7/oMU12P8BFXvhFqxTgppdOIPbRnerzcE0rhq5hHmbvVHcVLkwqtKZqCwo2ndhNdMtlQNZ4ViMEkCNSFbQnVyVUMFFrqcanLkF+X+l8gqTGhYBARzkWrfDOEAibz3b03s+qDBWn5mT1AYf1l2mweCb6TEY6wdZxDEpnGg3fzJCILRM4lKy56mDQFGZfUfZq60FFrHFvUPuo4HWoH0tNzNMi5TtzKa1e9mXnyUMMVDKSo7i9uUlL1rRp+XD2+XVqHkaPOosXjpW07q/47Rz7P0cl/Wu+ISmBcOEUrjh4KXwAyfGTNe2L/s1ZChangDtZ31i6FH/i94Cq6H3IhJBlgAUKoMEvM8QVwnuqj+pFoqIHbjr5xHpuiKPjPDWmxCY8hjeBqKuLT+0tiqdaHONCdhCvK9tjQuZFBnD4HRJ9ta0ykK+BdIAuDnRho1SfbcO0FWCeaZzZFVAgb4WEaqxymXJgyColODdq2TX3ZTxrewFRRGqXtHISnrqgHpB8r9nNI1Yq0e9dR9cKDCF4zpnm+BHWWbiQ/LTOVgsQlLMiUSJz19u8Fk0fDojAaJ2UKA002IBPCrnAluyyh8ICAHSbgPEXL0f0zDIKvbrRgw3sHwJazYIbnVcQfxvVa1B5MLVTk8m2I5EPh3Msi0d91Uf69udWrs1PJHExoK7s6ahZhS0ruaAnzkmN/mjnuC2FAm31LKoUYSlinBiAbEOMQPy5AEDoQM31hfY0wR15SwpiBKZgFCZtGbFgXfLFahwW47937GB+jIbUxQtoDzf9dY00VoS5wVy6DD3La4cLkdt6goIrNyaqinkr3XlCmKUycnb15jGH/iciV3u3duf/Qh75m0ouwW89UBAKRwhBvkTxwoNrDX0ej2k5OMQWOOLOP87O9Z+nJIUnJ/3eOYT94LLGHuvsa/cl5p3Mt9Dez6N2riuTSS/azFg0N2w3AOB89DIzq62vawbDS4+cWYURA3HpoomVn8k7wlgIPbr5eddPKfxaMKw7GzoFbEqw9Sb9WYsshD4Y8NZP0A7loXa4/Pmd/RnFgUXGoa4FU7l77RIYh4l8FFEMy88";

    private EditText server_edit;

    public static String getPri() {
        return PRI;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server;
    }

    @Override
    protected boolean needTopBar() {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        server_edit = findViewById(R.id.server_edit);
        // The field shows the cached host, or Utils.getDefaultHost() when nothing has been saved
        // yet, so the first run starts with the default.
        server_edit.setText(AppCacheUtils.get(CacheType.DEFAULT, "host", Utils.getDefaultHost()));
        findViewById(R.id.server_save).setOnClickListener(view -> saveServer());
    }

    private void saveServer() {
        // The input is trimmed and passed through Utils.getWebHost before the check, so the
        // normalized form is what gets validated and stored, not the raw text.
        String host = Utils.getWebHost(server_edit.getText().toString().trim());
        // Any address that Utils.isRelativeAddress reports as relative is rejected with a toast.
        // Nothing is saved and the page stays open for another try.
        if (Utils.isRelativeAddress(host)) {
            AppToast.toastShort(this, "请输入以 http:// 或 https:// 开头的服务器地址");
            return;
        }
        // The cache keeps the choice across restarts, because AppApplication reads it in onCreate.
        // The static field applies it at once in the running process.
        AppCacheUtils.put(CacheType.DEFAULT, "host", host, null);
        NewAPIConst.HOST = host;
        // When opened from account management, the page only finishes and returns to its caller;
        // otherwise it brings up LoginActivity.
        if (!getIntent().getBooleanExtra(LoginActivity.IS_FROM_ACCOUNT_MANAGE, false)) {
            // 回到登录页，按新服务器的配置重新打开
            Intent intent = new Intent(this, LoginActivity.class);
            // If a LoginActivity is already in the task, the activities above it are cleared, so
            // the user lands on the login page instead of a second copy stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Runs on both paths, so this page never stays behind the login page.
        finish();
    }
}
