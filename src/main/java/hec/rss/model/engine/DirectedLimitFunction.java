/*
 * Carries rule limits across a reservoir storage node, using the start-of-step storage supplied by
 * a StorageFunction. In the UP direction, flow limits on the first input become storage limits on
 * the first output. Otherwise, storage limits become flow limits. The engine's flow-to-storage
 * factor converts between the two. setStorageFunc must be called before computeAt, and the input's
 * level is passed through unchanged.
 */
package hec.rss.model.engine;

public final class DirectedLimitFunction extends SimpleRuleFunction {
   private StorageFunction storageFunc;

   public DirectedLimitFunction(ResSimEngine engine, String name, int index, int ruleIndex) {
      super(engine, name, index, ruleIndex);
   }

   public DirectedLimitFunction(ComputeGraph graph, String name, int index, int ruleIndex) {
      super(graph, name, index, ruleIndex);
   }

   public final void setStorageFunc(StorageFunction storageFunc) {
      this.storageFunc = storageFunc;
   }

   @Override
   public final boolean computeAt(int step) {
      // Throws if setStorageFunc was never called.
      double storage = this.storageFunc.getStorage(step);
      int ruleIndex = this.getRuleIndex();
      if (this.getDirection() == RSDistributionFunction.DIRECTION.UP) {
         // flow limits on the input become storage limits on the output
         RSTSRef inputRef = this.inputs.get(0);
         RSTSRef outputRef = this.outputs.get(0);
         RSRuleLimit inputLimit = inputRef.getTS().getRuleLimit(ruleIndex, step);
         RSRuleLimit outputLimit = new RSRuleLimit();
         outputLimit.clear();
         // A flow maximum yields a storage minimum, because more outflow leaves less storage.
         // Storage 1000, max flow 50 and factor 2 give a minimum of 1000 - 100 = 900.
         if (!RSRuleLimit.isUndefined(inputLimit.getMax()) && !RSRuleLimit.isMaxUnbounded(inputLimit.getMax())) {
            outputLimit.setMin(storage - inputLimit.getMax() * this.engine.getTimeStep());
         }

         if (!RSRuleLimit.isUndefined(inputLimit.getMin()) && !RSRuleLimit.isMinUnbounded(inputLimit.getMin())) {
            outputLimit.setMax(storage - inputLimit.getMin() * this.engine.getTimeStep());
         }

         // A nonzero demand overwrites any max already derived from the input minimum, since both
         // write the output max.
         if (!RSRuleLimit.isUndefined(inputLimit.getDemand()) && inputLimit.getDemand() != 0.0) {
            outputLimit.setMax(storage - inputLimit.getDemand() * this.engine.getTimeStep());
         }

         outputLimit.setLevel(inputLimit.getLevel());
         outputRef.getTS().setRuleLimit(outputLimit, step, this, ruleIndex);
      } else {
         // storage limits on the input become flow limits on the output
         RSTSRef outputRef = this.outputs.get(0);
         RSTSRef inputRef = this.inputs.get(0);
         RSRuleLimit inputLimit = inputRef.getTS().getRuleLimit(ruleIndex, step);
         RSRuleLimit outputLimit = new RSRuleLimit();
         outputLimit.clear();
         if (!RSRuleLimit.isUndefined(inputLimit.getMax()) && !RSRuleLimit.isMaxUnbounded(inputLimit.getMax())) {
            // This is the inverse conversion. Storage 1000, a storage max of 900 and factor 2 give
            // a minimum flow of (1000 - 900) / 2 = 50.
            outputLimit.setMin((storage - inputLimit.getMax()) / this.engine.getTimeStep());
         }

         if (!RSRuleLimit.isUndefined(inputLimit.getMin()) && !RSRuleLimit.isMinUnbounded(inputLimit.getMin())) {
            outputLimit.setMax((storage - inputLimit.getMin()) / this.engine.getTimeStep());
         }

         if (!RSRuleLimit.isUndefined(inputLimit.getDemand()) && inputLimit.getDemand() != 0.0) {
            outputLimit.setMax((storage - inputLimit.getDemand()) / this.engine.getTimeStep());
         }

         outputLimit.setLevel(inputLimit.getLevel());
         outputRef.getTS().setRuleLimit(outputLimit, step, this, ruleIndex);
      }

      // Always returns true. Undefined or unbounded input sides leave the matching output side
      // cleared.
      return true;
   }
}
