/*
 * Holds three tables that map enum ordinals to case numbers starting at 1, for
 * OutputVerticalDatumType, VerticalDatumType and YieldAnalysisType. Each assignment is wrapped
 * separately, so a constant missing at run time leaves its slot at 0 instead of stopping the class
 * from loading. The YieldAnalysisType table holds the same numbers as YieldAnalysisTypeSwitchMap.
 */
package hec.rss.model;

/**
 * This class contains initialized enum switch maps
 *
 */
final class EnumSwitchMaps {

    static final int[] $SwitchMap$hec$rss$model$YieldAnalysisType;
    static final int[] $SwitchMap$hec$rss$model$VerticalDatumType;
    static final int[] $SwitchMap$hec$rss$model$OutputVerticalDatumType = new int[OutputVerticalDatumType.values().length];

    static {
        try {
            $SwitchMap$hec$rss$model$OutputVerticalDatumType[OutputVerticalDatumType.AS_DEFINED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hec$rss$model$OutputVerticalDatumType[OutputVerticalDatumType.NAVD88.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hec$rss$model$OutputVerticalDatumType[OutputVerticalDatumType.NGVD29.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hec$rss$model$OutputVerticalDatumType[OutputVerticalDatumType.UNSPECIFIED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // The arrays are sized from values().length, so there is one slot per constant present at
        // run time.
        $SwitchMap$hec$rss$model$VerticalDatumType = new int[VerticalDatumType.values().length];
        try {
            $SwitchMap$hec$rss$model$VerticalDatumType[VerticalDatumType.UNSPECIFIED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hec$rss$model$VerticalDatumType[VerticalDatumType.NAVD88.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hec$rss$model$VerticalDatumType[VerticalDatumType.NGVD29.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hec$rss$model$VerticalDatumType[VerticalDatumType.LOCAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$hec$rss$model$YieldAnalysisType = new int[YieldAnalysisType.values().length];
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
