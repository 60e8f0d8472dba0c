/*
 * The outer class only namespaces DataBean. A DataBean has private fields, getters and no setters,
 * so values enter it only by reflection from JSON or through its Parcel constructor. That
 * constructor must read exactly the sequence writeToParcel writes, or every later field is read
 * from the wrong bytes.
 */
package zifu.payment.koala.zifu.BaseBean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The orders of the customer as the server sends them; DataBean is one order, read by Gson and
 * handed between screens as a Parcelable.
 */
public class OrderFragmentBean {

    public static class DataBean implements Parcelable {
        /**
         * Id of the order on the server, also what the tests compare after a parcel round trip.
         */
        private int id;
        private String orderNumber;
        private String createTime;
        private String equipmentName;
        private String bankNumber;
        private String overdueTime;
        private String rejectReason;
        private double sellPrice;
        private double accountAmount;
        private double buyBackPrice;
        private int leaseTime;
        /**
         * Numeric order state; the tests use 5 for an order on loan and 2 for a rejected one.
         */
        private int orderStatus;
        private int overdue;
        private int rejectType;

        /**
         * Lets Gson build instances; fields absent from the JSON stay null for Strings and 0 for
         * numbers.
         */
        public DataBean() {
        }

        /**
         * Sequence: the int id, six Strings, three doubles, then four ints. Adding a field means
         * adding it at the same position here and in writeToParcel.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            orderNumber = in.readString();
            createTime = in.readString();
            equipmentName = in.readString();
            bankNumber = in.readString();
            overdueTime = in.readString();
            rejectReason = in.readString();
            sellPrice = in.readDouble();
            accountAmount = in.readDouble();
            buyBackPrice = in.readDouble();
            leaseTime = in.readInt();
            orderStatus = in.readInt();
            overdue = in.readInt();
            rejectType = in.readInt();
        }

        /**
         * flags are ignored, and null Strings survive the round trip because writeString and
         * readString carry null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(orderNumber);
            dest.writeString(createTime);
            dest.writeString(equipmentName);
            dest.writeString(bankNumber);
            dest.writeString(overdueTime);
            dest.writeString(rejectReason);
            dest.writeDouble(sellPrice);
            dest.writeDouble(accountAmount);
            dest.writeDouble(buyBackPrice);
            dest.writeInt(leaseTime);
            dest.writeInt(orderStatus);
            dest.writeInt(overdue);
            dest.writeInt(rejectType);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are set.
            return 0;
        }

        /**
         * Parcel and Bundle look up this public static field by the name CREATOR to rebuild a
         * DataBean from a parcel.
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

        public int getId() {
            return id;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getEquipmentName() {
            return equipmentName;
        }

        public String getBankNumber() {
            return bankNumber;
        }

        public String getOverdueTime() {
            return overdueTime;
        }

        public String getRejectReason() {
            return rejectReason;
        }

        public double getSellPrice() {
            return sellPrice;
        }

        public double getAccountAmount() {
            return accountAmount;
        }

        public double getBuyBackPrice() {
            return buyBackPrice;
        }

        public int getLeaseTime() {
            return leaseTime;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public int getOverdue() {
            return overdue;
        }

        public int getRejectType() {
            return rejectType;
        }
    }
}
