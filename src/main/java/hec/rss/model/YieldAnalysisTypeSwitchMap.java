/*
 * Maps each YieldAnalysisType constant's ordinal to a fixed case number from 1 to 5, in the order
 * listed. If a constant is missing from the enum at run time, the NoSuchFieldError is caught and
 * that slot stays 0, so the remaining entries still load.
 */
package hec.rss.model;

/**
 * Class contains initialized enum switch maps
 *
 */
final class YieldAnalysisTypeSwitchMap {

    static final int[] $SwitchMap$hec$rss$model$YieldAnalysisType = new int[YieldAnalysisType.values().length];

    static {
        try {
            $SwitchMap$hec$rss$model$YieldAnalysisType[YieldAnalysisType.RESERVOIR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hec$rss$model$YieldAnalysisType[YieldAnalysisType.WATER_ACCOUNT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hec$rss$model$YieldAnalysisType[YieldAnalysisType.REVERSE_RESERVOIR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hec$rss$model$YieldAnalysisType[YieldAnalysisType.REVERSE_WATER_ACCOUNT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hec$rss$model$YieldAnalysisType[YieldAnalysisType.RESERVOIR_STORAGE_VS_YIELD_ANALYSIS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
