package hec.rss.model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.util.HecTime;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.SeasonalPairedValues;
import hec.rss.model.RssConditional.Condition;

import org.junit.jupiter.api.Test;

class RssConditionalTest {

	/** The step at the time (step 0 of a window starting there). */
	private static RunTimeStep at(String time) {
		RunTimeWindow window = new RunTimeWindow(new HecTime(time), new HecTime("31Dec2000 2400"), new HecTime(time));
		RunTimeStep step = new RunTimeStep(window);
		step.setStep(0);
		return step;
	}

	private static RssConditional branch(int kind1, int operator, double constant2) {
		RssConditional branch = new RssConditional(RssConditional.IF);
		Condition c = new Condition();
		c.kind1 = kind1;
		c.operator = operator;
		c.constant2 = constant2;
		branch.getConditions().add(c);
		return branch;
	}

	/** A condition on the date compares the step's day of the year with the date. */
	@Test
	void dateConditionHoldsFromItsDate() {
		RssConditional fromMarch = branch(Condition.DATE, RssConditional.GREATER_EQUAL, SeasonalPairedValues.minuteOfDate("01MAR"));
		assertTrue(fromMarch.holds(at("15Mar2000 0100")));
		assertFalse(fromMarch.holds(at("15Feb2000 0100")));
	}

	/** A condition on the day and time compares the step's minutes since Sunday 0000. */
	@Test
	void dayAndTimeConditionHoldsBeforeItsTime() {
		RssConditional beforeMondayNoon = branch(Condition.DAY_OF_WEEK_TIME, RssConditional.LESS, 1440 + 720);
		assertTrue(beforeMondayNoon.holds(at("16Jan2000 0600")));
		assertFalse(beforeMondayNoon.holds(at("15Feb2000 0600")));
	}

	/**
	 * The step ending at 2400 is the end of the day that ends (01Mar2021 is a Monday),
	 * so "Monday 1200 or later" holds at Monday 2400 and fails at Monday 0000.
	 */
	@Test
	void dayAndTimeConditionCountsMidnightAsTheEndOfTheDayEnding() {
		RssConditional fromMondayNoon = branch(Condition.DAY_OF_WEEK_TIME, RssConditional.GREATER_EQUAL, 1440 + 720);
		assertTrue(fromMondayNoon.holds(at("01Mar2021 2400")));
		assertFalse(fromMondayNoon.holds(at("01Mar2021 0000")));
	}

	/** A variable without a value fails its condition; an ELSE branch always holds. */
	@Test
	void variableWithoutValueFailsAndElseHolds() {
		RssConditional branch = new RssConditional(RssConditional.IF);
		branch.addCondition(new IndependentVariable(IndependentVariable.MODEL_VARIABLE_TYPE), RssConditional.GREATER, 0);
		assertFalse(branch.holds(at("15Feb2000 0100")));
		assertTrue(new RssConditional(RssConditional.ELSE).holds(at("15Feb2000 0100")));
	}
}
