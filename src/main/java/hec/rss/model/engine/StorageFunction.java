/*
 * Tracks reservoir storage through the run. Through the lookback steps, storage is the hindcast.
 * After that, a mass balance subtracts the flow on input 1, times the engine's flow-to-storage
 * factor, from the storage carried on input 0 at the previous step, and writes the result to
 * output 0. The same balance is expressed as a matrix equation. For rule-limit distribution, a
 * DirectedLimitFunction is built that links input 1 and output 0 in the requested direction.
 */
package hec.rss.model.engine;

import hec.model.RunTimeStep;
import hec.rss.model.Storage;
import hec.rss.model.StorageZone;

public final class StorageFunction extends AbstractFunction {
   private Storage storage;
   private StorageZone storageZone;

   public StorageFunction(ResSimEngine engine, String name, int index, Storage storage, StorageZone storageZone) {
      super(engine, name, index);
      this.storage = storage;
      this.setElement(storage.getElement());
      this.storageZone = storageZone;
   }

   public StorageFunction(ComputeGraph graph, String name, int index, Storage storage, StorageZone storageZone) {
      super(graph, name, index);
      this.storage = storage;
      this.setElement(storage.getElement());
      this.storageZone = storageZone;
   }

   /** Storage at the start of the given step. */
   public final double getStorage(int step) {
      // Step 0 has no earlier value in the series, so the hindcast at step 0 is used. Later steps
      // read input 0 at step - 1.
      if (step == 0) {
         RunTimeStep runTimeStep = this.engine.createRunTimeStep(0);
         return this.storage.getHindcastStorage(runTimeStep);
      } else {
         RSTSRef storageRef = this.inputs.get(0);
         return storageRef.getTS().valueAt(step - 1);
      }
   }

   public final double getZoneStorage(int step) {
      double zoneStorage = 0.0;
      // With no zone, 0.0 is returned. Otherwise the zone's elevation at the step is converted
      // through the storage's elevation-to-storage relation.
      if (this.storageZone != null) {
         RunTimeStep runTimeStep = this.engine.createRunTimeStep(step);
         double elevation = this.storageZone.getIndpVarValue(runTimeStep, true);
         zoneStorage = this.storage.elevationToStorage(elevation);
      }

      return zoneStorage;
   }

   @Override
   public final boolean computeAt(int step) {
      if (step <= this.engine.getWindow().getNumLookbackSteps()) {
         RSTSRef outputRef = this.outputs.get(0);
         if (outputRef != null && outputRef.getTS() != null) {
            RunTimeStep runTimeStep = this.engine.createRunTimeStep(step);
            double hindcastStorage = this.storage.getHindcastStorage(runTimeStep);
            outputRef.getTS().setValue(hindcastStorage, step, this);
            return true;
         } else {
            return false;
         }
      } else {
         RSTSRef flowRef = this.inputs.get(1);
         RSTSRef outputRef = this.outputs.get(0);
         double previousStorage = this.getStorage(step);
         // Previous storage 1000, flow 20 and factor 2 give 960. Any result below zero is clamped
         // to 0.
         double newStorage = previousStorage - flowRef.getTS().valueAt(step) * this.engine.getTimeStep();
         if (newStorage < 0.0) {
            newStorage = 0.0;
         }

         outputRef.getTS().setValue(newStorage, step, this);
         return true;
      }
   }

   @Override
   public final void getMatrixEqns(RSMatrixDistFunc matrix, int step, int equationIndex) {
      RSTSRef storageRef = this.inputs.get(0);
      RSTSRef outputRef = this.outputs.get(0);
      int flowColumn = matrix.getColumnIndex(this.inputs.get(1), RSMatrixDistFunc.TSUSE.OUTPUT);
      int storageColumn = matrix.getColumnIndex(storageRef, RSMatrixDistFunc.TSUSE.INPUT);
      int outputColumn = matrix.getColumnIndex(outputRef, RSMatrixDistFunc.TSUSE.OUTPUT);
      int[] columns = new int[]{flowColumn, storageColumn, outputColumn};
      // The factor converts a storage change over one time step into a flow. The equation reads
      // -flow + factor*previous - factor*new = 0, so the flow equals the rate of storage drop.
      double factor = Storage.DSDT_TO_Q / this.element.getSystem().getRssRun().getRunTimeWindow().getTimeStepSeconds();
      double[] coefficients = new double[]{-1.0, factor, -factor};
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
      // The limit function uses this object for getStorage and takes the rule function's rule
      // index.
      DirectedLimitFunction limitFunction = new DirectedLimitFunction(graph, name, index, ruleFunction.getRuleIndex());
      limitFunction.setStorageFunc(this);
      limitFunction.setDirection(direction);
      // UP reads limits on input 1 and writes to output 0, while DOWN reads output 0 and writes to
      // input 1. In both cases the limit function registers as an indexed listener on the series
      // it reads, with lag 0 at the rule index.
      if (direction == RSDistributionFunction.DIRECTION.UP) {
         RSTSRef inputRef = this.inputs.get(1);
         limitFunction.addInputTS(inputRef.getTS(), inputRef.getFactor(), 0, RSEngineTS.TSDIR.REF);
         inputRef.getTS().addIndexedListener(limitFunction, 0, ruleFunction.getRuleIndex());
         RSTSRef outputRef = this.outputs.get(0);
         limitFunction.addOutputTS(outputRef.getTS(), outputRef.getFactor(), 0, false, RSEngineTS.TSDIR.REF);
      } else {
         RSTSRef inputRef = this.outputs.get(0);
         limitFunction.addInputTS(inputRef.getTS(), inputRef.getFactor(), 0, RSEngineTS.TSDIR.REF);
         inputRef.getTS().addIndexedListener(limitFunction, 0, ruleFunction.getRuleIndex());
         RSTSRef outputRef = this.inputs.get(1);
         limitFunction.addOutputTS(outputRef.getTS(), outputRef.getFactor(), 0, false, RSEngineTS.TSDIR.REF);
      }

      return limitFunction;
   }

   @Override
   public final RSRuleLimit getPhysicalLimits(int step, RSRuleLimit limit) {
      RSRuleLimit result;
      if (limit != null) {
         result = limit;
      } else {
         result = new RSRuleLimit();
         result.clear();
      }

      // Only a floor of zero storage is set; any max is left as given, or cleared on a fresh
      // limit.
      result.setMin(0.0);
      result.setLevel(0);
      return result;
   }

   @Override
   public final boolean hasPhysicalLimit() {
      return true;
   }

   public final RSEngineTS getOutputTS() {
      // Requires an output series to have been added.
      RSTSRef outputRef = this.outputs.get(0);
      return outputRef.getTS();
   }
}
