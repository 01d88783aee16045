/*
 * Generation requirement settings of a hydropower rule, shown and edited by the power generation
 * requirement dialog.
 */
package hec.rss.model;

public interface PowerGenerationOptions {

	int getPowerReqSpecification();

	void setPowerReqSpecification(int spec);

	int getRequirementVariation();

	void setRequirementVariation(int variation);

	int getGenerationPeriod();

	void setGenerationPeriod(int period);

	int getStartingDay();

	void setStartingDay(int day);

	int getStartDayOfPeriod();

	void setStartDayOfPeriod(int day);

	int getDayBelongsToTerm();

	void setDayBelongsToTerm(int term);
}
