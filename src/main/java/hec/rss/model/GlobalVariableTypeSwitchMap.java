/*
 * Maps each GlobalVariableType constant's ordinal to a case number from 1 to 5 in the order
 * listed. A constant missing at run time is caught and its slot left at 0.
 */
package hec.rss.model;

import hec.rss.model.globalvariable.GlobalVariableType;

/**
 * Class contains initialized enum switch maps
 *
 */
final class GlobalVariableTypeSwitchMap {

    static final int[] $SwitchMap$hec$rss$model$globalvariable$GlobalVariableType = new int[GlobalVariableType.values().length];

    static {
        try {
            $SwitchMap$hec$rss$model$globalvariable$GlobalVariableType[GlobalVariableType.SCALAR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hec$rss$model$globalvariable$GlobalVariableType[GlobalVariableType.STRING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hec$rss$model$globalvariable$GlobalVariableType[GlobalVariableType.TABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hec$rss$model$globalvariable$GlobalVariableType[GlobalVariableType.TIME_SERIES.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$hec$rss$model$globalvariable$GlobalVariableType[GlobalVariableType.EXTERNAL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
