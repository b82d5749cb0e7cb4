/*
 * Four enums for feedback records map each constant to a byte through getValue. Each enum's parse
 * reverses that mapping by scanning values() in declaration order and stopping at the first equal
 * code. When no code matches, parse returns that enum's zero-valued constant, so a stored 0 and an
 * unknown byte give the same result.
 */
package wh.shop.model;

public class FeedbackEnum {

	 /**
     * 问题处理状态
     */
    public enum FeedbackDealType {
        问题处理状态(( byte ) 0),

        已处理(( byte ) 1),

    	未处理(( byte ) 2);

        private final byte value;

        public byte getValue() {
            return this.value;
        }

        private FeedbackDealType( byte value ) {
            this.value = value;
        }

        /**
         * parse((byte) 1) gives 已处理, while parse((byte) 3) falls back to 问题处理状态.
         */
        public static FeedbackDealType parse( byte value ) {
        	FeedbackDealType retValue = 问题处理状态;
            for ( FeedbackDealType item : FeedbackDealType.values() ) {
                if ( value == item.getValue() ) {
                    retValue = item;
                    break;
                }
            }
            return retValue;
        }
    }

    
    /**
     * 问题状态
     */
    public enum FeedbackStatus {
        状态(( byte ) 0),

        有效(( byte ) 1),

    	无效(( byte ) 2);

        private final byte value;

        public byte getValue() {
            return this.value;
        }

        private FeedbackStatus( byte value ) {
            this.value = value;
        }

        /**
         * parse((byte) 2) gives 无效; a negative byte such as -1 falls back to 状态.
         */
        public static FeedbackStatus parse( byte value ) {
        	FeedbackStatus retValue = 状态;
            for ( FeedbackStatus item : FeedbackStatus.values() ) {
                if ( value == item.getValue() ) {
                    retValue = item;
                    break;
                }
            }
            return retValue;
        }
    }
    
    
    /**
     * 问题类型
     */
    public enum FeedbackType {
        /**
         * The codes after 0 double (1, 2, 4, 8, 16), so each one uses a single distinct bit.
         */
        问题类型(( byte ) 0),

        平台相关(( byte ) 1),
        
        售后相关(( byte ) 2), 

		订单相关(( byte ) 4),

		产品相关(( byte ) 8),
		
		其他(( byte ) 16);
        
        private final byte value;

        public byte getValue() {
            return this.value;
        }

        private FeedbackType( byte value ) {
            this.value = value;
        }

        /**
         * Only exact codes match: a combined byte such as 6 (2|4) equals no constant and returns
         * 问题类型.
         */
        public static FeedbackType parse( byte value ) {
        	FeedbackType retValue = 问题类型;
            for ( FeedbackType item : FeedbackType.values() ) {
                if ( value == item.getValue() ) {
                    retValue = item;
                    break;
                }
            }
            return retValue;
        }
    }

    /**
     * 问题处理人类型
     */
    public enum ManageType {
        管理问题类型(( byte ) 0),

        提问(( byte ) 1),

    	回复(( byte ) 2);

        private final byte value;

        public byte getValue() {
            return this.value;
        }

        private ManageType( byte value ) {
            this.value = value;
        }

        /**
         * parse((byte) 2) gives 回复; any byte outside 0..2 returns 管理问题类型.
         */
        public static ManageType parse( byte value ) {
        	ManageType retValue = 管理问题类型;
            for ( ManageType item : ManageType.values() ) {
                if ( value == item.getValue() ) {
                    retValue = item;
                    break;
                }
            }
            return retValue;
        }
    }
}
