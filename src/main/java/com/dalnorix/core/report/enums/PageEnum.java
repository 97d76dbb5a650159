/*
 * Maps each EPG page to a fixed report identifier and a Chinese display label. Each constant
 * supplies its own body that overrides the two abstract accessors, so every value returns constant
 * strings and holds no state. Callers read getId() for the code to report and getName() for a
 * readable label.
 */
package com.dalnorix.core.report.enums;

/**
 * Because every constant has a class body, each one is an anonymous subclass, so getClass()
 * differs per constant; compare with getDeclaringClass() or the PageEnum type instead.
 */
public enum PageEnum {
    //首页
    OTT_EPG_HOME_P1 {
        @Override
        public String getId() {
            // Most ids are the constant name with underscores turned into hyphens, e.g.
            // OTT_EPG_HOME_P1 gives OTT-EPG-HOME-P1, but nothing in the code enforces this.
            return "OTT-EPG-HOME-P1";
        }

        @Override
        public String getName() {
            return "首页";
        }
    },
    //频道分类首页
    OTT_EPG_VOD_P1 {
        @Override
        public String getId() {
            return "OTT-EPG-VOD-P1";
        }

        @Override
        public String getName() {
            return "频道分类首页";
        }
    },
    //筛选页
    OTT_EPG_VOD_P2 {
        @Override
        public String getId() {
            return "OTT-EPG-VOD-P2";
        }

        @Override
        public String getName() {
            // The label need not match the comment above the constant: this one returns 筛选 rather
            // than 筛选页.
            return "筛选";
        }
    },
    //影片详细页
    OTT_EPG_VOD_P3 {
        @Override
        public String getId() {
            return "OTT-EPG-VOD-P3";
        }

        @Override
        public String getName() {
            return "影片详细页";
        }
    },
    //剧集选择
    OTT_EPG_VOD_P4 {
        @Override
        public String getId() {
            return "OTT-EPG-VOD-P4";
        }

        @Override
        public String getName() {
            return "剧集选择";
        }
    },
    //回看首页
    OTT_EPG_TSTV_P1 {
        @Override
        public String getId() {
            return "OTT-EPG-TSTV-P1";
        }

        @Override
        public String getName() {
            return "回看首页";
        }
    },
    //频道节目单
    OTT_EPG_TSTV_P2 {
        @Override
        public String getId() {
            return "OTT-EPG-TSTV-P2";
        }

        @Override
        public String getName() {
            return "频道节目单";
        }
    },
    //搜索页
    OTT_EPG_SEARCH_P1 {
        @Override
        public String getId() {
            return "OTT-EPG-SEARCH-P1";
        }

        @Override
        public String getName() {
            return "搜索页";
        }
    },
    //搜索结果页
    OTT_EPG_SEARCH_P2 {
        @Override
        public String getId() {
            return "OTT-EPG-SEARCH-P2";
        }

        @Override
        public String getName() {
            return "搜索结果页";
        }
    },
    //点播播放页
    OTT_EPG_PLAY_P1 {
        @Override
        public String getId() {
            return "OTT-EPG-PLAY-P1";
        }

        @Override
        public String getName() {
            return "点播播放页";
        }
    },
    //专题
    OTT_EPG_PROJECT {
        @Override
        public String getId() {
            return "OTT-EPG-PROJECT";
        }

        @Override
        public String getName() {
            return "专题";
        }
    },
    //账号管理页
    OTT_EPG_ACCOUNT {
        @Override
        public String getId() {
            // This id breaks the name-to-id pattern: OTT_EPG_ACCOUNT reports
            // OTT-EPG-ACCOUNT_MANAGEMENT, which keeps an underscore. An id therefore cannot be
            // rebuilt from name() by swapping characters, so to find a page by id, compare getId()
            // across values().
            return "OTT-EPG-ACCOUNT_MANAGEMENT";
        }

        @Override
        public String getName() {
            return "账号管理";
        }
    },
    //服务
    OTT_EPG_SERVICE_P1 {
        @Override
        public String getId() {
            return "OTT-EPG-SERVICE-P1";
        }

        @Override
        public String getName() {
            return "服务";
        }
    },
    //设置
    OTT_EPG_SET_P1 {
        @Override
        public String getId() {
            return "OTT-EPG-SET-P1";
        }

        @Override
        public String getName() {
            return "设置";
        }
    },
    //单点购买入口
    OTT_EPG_PAY_P1 {
        @Override
        public String getId() {
            return "OTT-EPG-PAY-P1";
        }

        @Override
        public String getName() {
            return "单点购买入口";
        }
    },
    //频道购买入口
    OTT_EPG_PAY_P2 {
        @Override
        public String getId() {
            return "OTT-EPG-PAY-P2";
        }

        @Override
        public String getName() {
            return "频道购买入口";
        }
    },
    //购买入口
    OTT_EPG_PAY_P3VIP {
        @Override
        public String getId() {
            // The id keeps the VIP suffix of the constant name, giving OTT-EPG-PAY-P3VIP.
            return "OTT-EPG-PAY-P3VIP";
        }

        @Override
        public String getName() {
            return "购买入口";
        }
    },
    //充值页面
    OTT_EPG_PAY_P4 {
        @Override
        public String getId() {
            return "OTT-EPG-PAY-P4";
        }

        @Override
        public String getName() {
            return "充值页面";
        }
    };

    /**
     * Abstract, so a new constant that does not override both methods fails to compile.
     */
    public abstract String getId();
    /**
     * Returns a label fixed per constant; none of the constants shown returns null.
     */
    public abstract String getName();
}
