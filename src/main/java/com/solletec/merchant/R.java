package com.solletec.merchant;

public final class R {

    private R() {}

    public static final class color {
        private color() {}

        public static int bg = 0x7f050021;
        public static int ic_launcher_background = 0x7f05006b;
        public static int ic_launcher_bg_nexera = 0x7f05006c;
        public static int ink = 0x7f05006d;
        public static int muted = 0x7f0502fc;
        public static int navy = 0x7f0502fd;
        public static int navy2 = 0x7f0502fe;
        public static int red = 0x7f050309;
        public static int red_dark = 0x7f05030a;
        public static int white = 0x7f050319;
    }

    public static final class drawable {
        private drawable() {}

        public static int card_bg = 0x7f070081;
        public static int fab_red = 0x7f07009a;
        public static int ic_launcher_foreground = 0x7f0700a7;
        public static int ic_launcher_nexera = 0x7f0700a8;
    }

    public static final class id {
        private id() {}

        public static int closeFab = 0x7f080079;
        public static int closeX = 0x7f08007a;
        public static int code = 0x7f08007c;
        public static int content = 0x7f080082;
        public static int email = 0x7f0800b4;
        public static int estPayout = 0x7f0800bb;
        public static int firstName = 0x7f0800c4;
        public static int googleBtn = 0x7f0800d4;
        public static int inventoryBtn = 0x7f0800ec;
        public static int lastName = 0x7f0800f4;
        public static int loginBtn = 0x7f0800ff;
        public static int logoutBtn = 0x7f080100;
        public static int menu = 0x7f08011b;
        public static int menuFab = 0x7f08011c;
        public static int ordersBtn = 0x7f080162;
        public static int password = 0x7f08016c;
        public static int phone = 0x7f080172;
        public static int productsBtn = 0x7f080177;
        public static int progress = 0x7f080178;
        public static int registerBtn = 0x7f08017e;
        public static int reportsBtn = 0x7f080180;
        public static int resend = 0x7f080181;
        public static int sentTo = 0x7f0801a0;
        public static int settlementsBtn = 0x7f0801a1;
        public static int sponsor = 0x7f0801b5;
        public static int stats = 0x7f0801c4;
        public static int swipe = 0x7f0801ca;
        public static int title = 0x7f0801ea;
        public static int toLogin = 0x7f0801ed;
        public static int toRegister = 0x7f0801ee;
        public static int verifyBtn = 0x7f080203;
        public static int webPortalBtn = 0x7f08020d;
        public static int webView = 0x7f08020e;
        public static int welcome = 0x7f08020f;
    }

    public static final class layout {
        private layout() {}

        public static int activity_home = 0x7f0b001c;
        public static int activity_list = 0x7f0b001d;
        public static int activity_login = 0x7f0b001e;
        public static int activity_menu = 0x7f0b001f;
        public static int activity_otp = 0x7f0b0020;
        public static int activity_register = 0x7f0b0021;
        public static int activity_web = 0x7f0b0022;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
    }

    public static final class string {
        private string() {}

        public static int acct_name_hint = 0x7f0f001b;
        public static int acct_num_hint = 0x7f0f001c;
        public static int amount_hint = 0x7f0f001d;
        public static int app_name = 0x7f0f0021;
        public static int available_balance = 0x7f0f0023;
        public static int brand_sub = 0x7f0f002a;
        public static int brand_title = 0x7f0f002b;
        public static int code_hint = 0x7f0f0037;
        public static int continue_google = 0x7f0f004a;
        public static int create_account = 0x7f0f004b;
        public static int creating = 0x7f0f004c;
        public static int email_hint = 0x7f0f004d;
        public static int est_payout = 0x7f0f0050;
        public static int first_name_hint = 0x7f0f0054;
        public static int have_account = 0x7f0f0055;
        public static int last_name_hint = 0x7f0f0059;
        public static int logout = 0x7f0f005a;
        public static int menu_title = 0x7f0f0081;
        public static int merchant_dashboard = 0x7f0f0082;
        public static int method_hint = 0x7f0f0083;
        public static int nav_genealogy = 0x7f0f00c2;
        public static int nav_income = 0x7f0f00c3;
        public static int nav_inventory = 0x7f0f00c4;
        public static int nav_orders = 0x7f0f00c5;
        public static int nav_payouts = 0x7f0f00c6;
        public static int nav_products = 0x7f0f00c7;
        public static int nav_reports = 0x7f0f00c8;
        public static int nav_settlements = 0x7f0f00c9;
        public static int no_account = 0x7f0f00ca;
        public static int or_label = 0x7f0f00cb;
        public static int password_hint = 0x7f0f00cc;
        public static int payout_history = 0x7f0f00d2;
        public static int phone_hint = 0x7f0f00d3;
        public static int profile_line = 0x7f0f00d4;
        public static int register = 0x7f0f00d5;
        public static int request_payout = 0x7f0f00d6;
        public static int resend_code = 0x7f0f00d7;
        public static int sent_to = 0x7f0f00dc;
        public static int sign_in = 0x7f0f00df;
        public static int signing_google = 0x7f0f00e0;
        public static int signing_in = 0x7f0f00e1;
        public static int sponsor_hint = 0x7f0f00e2;
        public static int submit_request = 0x7f0f00e4;
        public static int tap_close = 0x7f0f00e5;
        public static int verify_login = 0x7f0f00e6;
        public static int verify_title = 0x7f0f00e7;
        public static int verifying = 0x7f0f00e8;
        public static int welcome_name = 0x7f0f00e9;
        public static int your_code = 0x7f0f00ea;
    }

    public static final class style {
        private style() {}

        public static int Theme_Affiliate = 0x7f10020b;
    }
}
