/*
 * Looks up in-app purchase product records in a plist whose root is an array of dictionaries, one
 * per product. getInstance hands out one shared instance that holds the application context.
 * getIapInfoByPID reads a copy under the app's files directory if one exists, else the bundled
 * asset, and builds an IapInfo for a matching productID. getIapIDByMiguId reads only the bundled
 * asset and maps a productMiguID value to its productID. Both methods parse the file again on
 * every call and return null when nothing matches.
 */
package wj.utils;

import android.content.Context;

import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.LogUtils;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XmlUtils {

    /**
     * Folder name, used both under the files directory and inside the assets.
     */
    private static final String IAP_FOLDER_PATH = "store";

    private static final String IAP_FILE_NAME = "productInfo.plist";

    /**
     * Holds the application context rather than the caller's, so the shared instance does not keep
     * an Activity alive.
     */
    private Context mContext;

    private static XmlUtils utils;
    /**
     * The context passed on the first call is the one kept; contexts passed on later calls are
     * ignored.
     */
    public static XmlUtils getInstance(Context context) {
        if (utils == null)
            utils = new XmlUtils(context);
        return utils;
    }
    private XmlUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Scans the product entries in file order and returns the first whose productID equals pID; a
     * null pID throws a NullPointerException at the first comparison.
     */
    public IapInfo getIapInfoByPID(String pID) {
        PListXMLParser parser = new PListXMLParser();
        parser.setHandler(new PListXMLHandler());

        String path = null;
        // Chooses the external files directory when GameUtils.isUnityGame() is true, otherwise the
        // internal one, so a file placed there at runtime overrides the asset.
        if (GameUtils.isUnityGame()) {
            path = mContext.getExternalFilesDir(null).getAbsolutePath() + "/" + IAP_FOLDER_PATH + "/" + IAP_FILE_NAME;
        } else {
            path = mContext.getFilesDir().getAbsolutePath() + "/" + IAP_FOLDER_PATH + "/" + IAP_FILE_NAME;
        }

        File f = new File(path);
        try {
            // The try-with-resources closes whichever stream was opened before the entries are
            // read.
            try (InputStream in = f.exists() ? new FileInputStream(f) : mContext.getAssets().open(IAP_FOLDER_PATH + "/" + IAP_FILE_NAME)) {
                parser.parse(in);
            }

            PListXMLHandler handler = (PListXMLHandler) parser.getHandler();
            // Assumes the root is an Array of Dict entries; any other shape throws
            // ClassCastException, which the IOException handler below does not catch.
            Array arr = (Array) handler.getPlist().getRootElement();
            IapInfo iap = new IapInfo();
            for (int i = 0; i < arr.size(); i++) {
                Dict dict = (Dict) arr.get(i);
                String productID = dict.getConfiguration("productID").getValue();
                if (pID.equals(productID)) {
                    String productDescription = dict.getConfiguration("productDescription").getValue();
                    String productPrice = dict.getConfiguration("productPrice").getValue();
                    // Strips one leading currency sign and then trims, so "¥ 6" becomes "6" and
                    // "$0.99" becomes "0.99". A value like "US$1" is left unchanged.
                    if(productPrice.startsWith("￥") || productPrice.startsWith("¥")){
                        productPrice = productPrice.substring(1).trim();
                    }else if(productPrice.startsWith("$")){
                        productPrice = productPrice.substring(1).trim();
                    }
                    String productName = dict.getConfiguration("productName").getValue();
                    // Only these four fields are filled; purchased stays 0 and both alternate IDs
                    // stay null.
                    iap.setProductID(productID);
                    iap.setProductName(productName);
                    iap.setProductDescription(productDescription);
                    iap.setProductPrice(productPrice);
                    return iap;
                }
            }

        } catch (IOException e) {
            LogUtils.E("读取支付价格信息失败...");
            e.printStackTrace();
        }
        // Reached when no entry matches or reading fails.
        return null;
    }

    private static final String HUAWEI_IAP_SYNC_SERVER = "https://iap.vendor.example/huawei";

    /**
     * Returns the productID of the first entry whose productMiguID equals the argument, or null.
     */
    public String getIapIDByMiguId(String miguProductId){
        try {
            PListXMLParser parser = new PListXMLParser();
            parser.setHandler(new PListXMLHandler());

            // Unlike getIapInfoByPID, this ignores any copy in the files directory and always
            // reads the bundled asset.
            try (InputStream in = mContext.getAssets().open(IAP_FOLDER_PATH + "/" + IAP_FILE_NAME)) {
                parser.parse(in);
            }

            PListXMLHandler handler = (PListXMLHandler) parser.getHandler();
            Array arr = (Array) handler.getPlist().getRootElement();
            for (int i = 0; i < arr.size(); i++) {
                Dict dict = (Dict) arr.get(i);
                String productId = dict.getConfiguration("productMiguID").getValue();
                if (miguProductId.equals(productId)) {
                    String productID = dict.getConfiguration("productID").getValue();
                    return productID;
                }
            }
        } catch (Exception e) {
            // Every Exception is caught here, so an entry without a productMiguID key or a bad
            // root type also yields null.
            WJLog.LOGD("读取支付价格信息失败："+e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /** 支付商品信息 */
    public static class IapInfo {

        private String productName;      /** 商品名称 */

        /**
         * Plain int, not set by the lookups above, so it reads as 0 unless a caller sets it.
         */
        private int purchased;

        private String productID;        /** 商品ID */

        private String productDescription; /** 商品描述 */

        /**
         * Stored as text after currency-sign stripping, not as a number.
         */
        private String productPrice;

        private String productMiguId;

        private String productTelecomUnId;

        public String getProductMiguId() {
            return productMiguId;
        }

        public void setProductMiguId(String productMiguId) {
            this.productMiguId = productMiguId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public int getPurchased() {
            return purchased;
        }

        public void setPurchased(int purchased) {
            this.purchased = purchased;
        }

        public String getProductID() {
            return productID;
        }

        public void setProductID(String productID) {
            this.productID = productID;
        }

        public String getProductDescription() {
            return productDescription;
        }

        public void setProductDescription(String productDescription) {
            this.productDescription = productDescription;
        }

        public String getProductPrice() {

            return productPrice;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        @Override
        public String toString() {
            // Lists every field, including the ones the lookups leave unset.
            return "IapInfo{" +
                    "productName='" + productName + '\'' +
                    ", purchased=" + purchased +
                    ", productID='" + productID + '\'' +
                    ", productDescription='" + productDescription + '\'' +
                    ", productPrice='" + productPrice + '\'' +
                    ", productMiguId='" + productMiguId + '\'' +
                    ", productTelecomUnId='" + productTelecomUnId + '\'' +
                    '}';
        }

        public String getProductTelecomUnId() {
            return productTelecomUnId;
        }

        public void setProductTelecomUnId(String productTelecomUnId) {
            this.productTelecomUnId = productTelecomUnId;
        }
    }


}
