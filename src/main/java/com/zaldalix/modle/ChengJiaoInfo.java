/*
 * Mutable holder for one completed trade record. Its fourteen string fields cover the car, the
 * trade party, the manager and an image. They are set together through the positional constructor,
 * or one by one through setters after the no-argument constructor. Every value is kept as text,
 * and nothing checks or converts it.
 */
package com.zaldalix.modle;

public class ChengJiaoInfo {

        private String title;
        private String shangpai;
        private String trade_mobile;
        private String id;      //车辆ID
        private String trade_address;
        private String trade_date;
        private String manager_name;
        private String manager_mobile;
        /**
         * Kept apart from trade_money; the two are stored independently, and nothing here links or
         * compares them.
         */
        private String price;
        private String trade_money;
        private String lichen;
        private String trade_name;
        /**
         * Set only by the constructor or setManager_id.
         */
        private String manager_id;
        private String img;

        /**
         * Every field starts as null until its setter runs.
         */
        public ChengJiaoInfo() {
            super();
        }

        /**
         * Fourteen strings assigned by position, with img last.
         */
        public ChengJiaoInfo(String title, String shangpai, String trade_mobile, String id, String trade_address, String trade_date, String manager_name, String manager_mobile, String price, String trade_money, String lichen, String trade_name, String manager_id,String img) {
            // Because every parameter is a String, swapping two arguments such as trade_mobile and
            // trade_address still compiles. Each value then lands in the other's field, so callers
            // must keep the exact parameter order.
            this.title = title;
            this.shangpai = shangpai;
            this.trade_mobile = trade_mobile;
            this.id = id;
            this.trade_address = trade_address;
            this.trade_date = trade_date;
            this.manager_name = manager_name;
            this.manager_mobile = manager_mobile;
            this.price = price;
            this.trade_money = trade_money;
            this.lichen = lichen;
            this.trade_name = trade_name;
            this.manager_id = manager_id;
            this.img = img;
        }

    /**
     * Returns null for instances built with the no-argument constructor until setImg is called.
     */
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShangpai() {
            return shangpai;
        }

        public void setShangpai(String shangpai) {
            this.shangpai = shangpai;
        }

        public String getTrade_mobile() {
            return trade_mobile;
        }

        public void setTrade_mobile(String trade_mobile) {
            this.trade_mobile = trade_mobile;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTrade_address() {
            return trade_address;
        }

        public void setTrade_address(String trade_address) {
            this.trade_address = trade_address;
        }

        public String getTrade_date() {
            return trade_date;
        }

        public void setTrade_date(String trade_date) {
            this.trade_date = trade_date;
        }

        public String getManager_name() {
            return manager_name;
        }

        public void setManager_name(String manager_name) {
            this.manager_name = manager_name;
        }

        public String getManager_mobile() {
            return manager_mobile;
        }

        public void setManager_mobile(String manager_mobile) {
            this.manager_mobile = manager_mobile;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTrade_money() {
            return trade_money;
        }

        public void setTrade_money(String trade_money) {
            this.trade_money = trade_money;
        }

        public String getLichen() {
            return lichen;
        }

        public void setLichen(String lichen) {
            this.lichen = lichen;
        }


        public String getTrade_name() {
            return trade_name;
        }

        public void setTrade_name(String trade_name) {
            this.trade_name = trade_name;
        }

        /**
         * Returns the value stored through the constructor's manager_id argument or through
         * setManager_id.
         */
        public String getManager_id(){
            return manager_id;
        }

        /**
         * Overwrites any value given to the constructor.
         */
        public void setManager_id(String manager_id){
            this.manager_id = manager_id;
        }
    }
