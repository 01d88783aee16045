/*
 * Sums flow at a junction. computeAt adds every input, scaled by its factor and read at its lag,
 * and writes the total to each output, scaled and shifted forward by that output's lag. The matrix
 * equation states that inflows minus outflows equal zero. newRSDistributionFunction builds a
 * SummationFunction for a distribution graph, feeding it from inflows to outflows going DOWN, or
 * the reverse with negated lags going UP.
 */
package hec.rss.model.engine;

import java.util.List;

public final class JunctionFunction extends AbstractFunction {
   public JunctionFunction(ComputeGraph graph, String name, int index) {
      super(graph, name, index);
   }

   @Override
   public final boolean computeAt(int step) {
      double total = 0.0;

      for (RSTSRef inputRef : this.inputs) {
         if (inputRef.getTS() != null) {
            // Input lag looks back in time and clamps at 0, so step 2 with lag 3 reads step 0.
            int laggedStep = Math.max(0, step - inputRef.getLag());
            double value = inputRef.getTS().valueAt(laggedStep);
            // -Float.MAX_VALUE marks a missing value
            if (value == -Float.MAX_VALUE) {
               // A missing input stops the step before any output is written.
               return false;
            }

            total += value * inputRef.getFactor();
         }
      }

      for (RSTSRef outputRef : this.outputs) {
         if (outputRef.getTS() != null) {
            int laggedStep = step + outputRef.getLag();
            // Output lag pushes the write forward, and writes past the series end are dropped.
            // With length 10, step 8 and lag 3 write nothing.
            if (laggedStep < outputRef.getTS().getLength()) {
               double value = total * outputRef.getFactor();
               outputRef.getTS().setValue(value, laggedStep, this);
            }
         }
      }

      return true;
   }

   @Override
   public final void getMatrixEqns(RSMatrixDistFunc matrix, int step, int equationIndex) {
      int inflowCount = this.inflows.size();
      int outflowCount = this.outflows.size();
      int[] columns = new int[inflowCount + outflowCount];
      double[] coefficients = new double[inflowCount + outflowCount];
      int column = 0;

      // Inflows use INPUT columns with coefficient +1 and outflows use OUTPUT columns with -1, so
      // the row is a zero-sum balance.
      for (RSTSRef inflowRef : this.inflows) {
         columns[column] = matrix.getColumnIndex(inflowRef, RSMatrixDistFunc.TSUSE.INPUT);
         coefficients[column] = 1.0;
         column++;
      }

      for (RSTSRef outflowRef : this.outflows) {
         columns[column] = matrix.getColumnIndex(outflowRef, RSMatrixDistFunc.TSUSE.OUTPUT);
         coefficients[column] = -1.0;
         column++;
      }

      DistEquation equation = new DistEquation(equationIndex, 0.0, columns, coefficients);
      matrix.addEquation(equation);
   }

   @Override
   public final RSDistributionFunction newRSDistributionFunction(
      ComputeGraph graph,
      String name,
      int index,
      RSRuleFunction ruleFunction,
      RSDistributionFunction.DIRECTION direction,
      ComputeGraph distGraph
   ) {
      int ruleIndex = ruleFunction.getRuleIndex();
      SummationFunction summation = new SummationFunction(graph, name, index, ruleIndex, ruleFunction);
      summation.setDirection(direction);
      int sign = 1;
      List fromList = this.inflows;
      List toList = this.outflows;
      RSEngineTS.TSDIR inputDir = RSEngineTS.TSDIR.REF;
      RSEngineTS.TSDIR outputDir = RSEngineTS.TSDIR.REF;
      // UP swaps the roles of the lists and negates every lag through sign; both directions keep
      // REF for the series direction.
      if (direction == RSDistributionFunction.DIRECTION.UP) {
         sign = -1;
         fromList = this.outflows;
         toList = this.inflows;
         inputDir = RSEngineTS.TSDIR.REF;
         outputDir = RSEngineTS.TSDIR.REF;
      }

      for (RSTSRef ref : (List<RSTSRef>)fromList) {
         RSEngineTS ts = ref.getTS();
         Object functions;
         if (direction == RSDistributionFunction.DIRECTION.DOWN) {
            functions = ts.getSourceFunctions();
         } else {
            functions = ts.getDestinationFunctions();
         }

         // The feeding series' producing or consuming functions, plus its secondary listeners at
         // the rule index, are offered to distGraph. The series counts as linked if addFunction
         // returns true for any of them.
         List entries = ts.secondaryListenersAt(ruleIndex);

         for (TSEventEntry entry : (List<TSEventEntry>)entries) {
            ((List)functions).add(entry.function);
         }

         boolean linked = false;

         for (RSFunction function : (List<RSFunction>)functions) {
            if (distGraph.addFunction(function)) {
               linked = true;
            }
         }

         // An unlinked feeding series enters as a VALUE ref. A linked one enters as a LIMIT ref,
         // and the summation registers as an indexed listener on it at the rule index. The factor
         // is always taken as an absolute value.
         if (!linked) {
            RSTSRef inputRef = summation.addInputTS(ref.getTS(), Math.abs(ref.getFactor()), sign * ref.getLag(), true, inputDir);
            inputRef.setRefType(RSTSRef.REFTYPE.VALUE);
         } else {
            RSTSRef inputRef = summation.addInputTS(ref.getTS(), Math.abs(ref.getFactor()), sign * ref.getLag(), false, inputDir);
            inputRef.setRefType(RSTSRef.REFTYPE.LIMIT);
            ref.getTS().addIndexedListener(summation, sign * ref.getLag(), ruleFunction.getRuleIndex());
         }
      }

      for (RSTSRef ref : (List<RSTSRef>)toList) {
         RSEngineTS ts = ref.getTS();
         Object functions;
         if (direction == RSDistributionFunction.DIRECTION.DOWN) {
            functions = ts.getDestinationFunctions();
         } else {
            functions = ts.getSourceFunctions();
         }

         for (RSFunction function : (List<RSFunction>)functions) {
            distGraph.addFunction(function);
         }

         // Every receiving series becomes a LIMIT output with a queued listener, then
         // collectUpstream and propagateToLinks run on it with the summation and the signed lag.
         RSTSRef outputRef = summation.addOutputTS(ref.getTS(), Math.abs(ref.getFactor()), sign * ref.getLag(), false, outputDir);
         outputRef.setRefType(RSTSRef.REFTYPE.LIMIT);
         ref.getTS().addQueuedListener(summation, sign * ref.getLag());
         ref.getTS().collectUpstream();
         ref.getTS().propagateToLinks(summation, sign * ref.getLag());
      }

      return summation;
   }
}
