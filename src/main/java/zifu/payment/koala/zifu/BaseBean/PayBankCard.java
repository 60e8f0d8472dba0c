/*
 * Holds a bank name and card number filled from server JSON and passed to another screen as a
 * Parcelable. DataBean has no getters, so outside the parcel its two fields are reached only by
 * reflection, as Gson does when serialising it.
 */
package zifu.payment.koala.zifu.BaseBean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The customer's bank card on file, as the server sends it for a bank-card repayment.
 */
public class PayBankCard {

    public static class DataBean implements Parcelable {
        private String bankName;
        private String bankNumber;

        public DataBean() {
        }

        /**
         * Reads bankName then bankNumber, the same sequence writeToParcel writes.
         */
        protected DataBean(Parcel in) {
            bankName = in.readString();
            bankNumber = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bankName);
            dest.writeString(bankNumber);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Bundle.getParcelable finds this field by its name to rebuild the card after it crosses
         * screens.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
