/*
 * Pairs a Constituent with an active flag that can change while the constituent reference stays
 * fixed. It also checks that the name, display name and unit are filled in: isValid gives the
 * yes/no answer and getErrorMessage the matching text.
 */
package hec.rss.wq.client.observeddataset;

import hec.rss.wq.messages.WqMessages;
import hec.wqenginecore.Constituent;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains information related to the <code>Constituent</code> and whether it is
 * selected as active.
 *
 */
public class ConstituentEntry {

    private boolean active;
    private final Constituent constituent;

    ConstituentEntry(boolean active, Constituent constituent) {
        this.active = active;
        this.constituent = constituent;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Constituent getConstituent() {
        return constituent;
    }

    final boolean isUserDefined() {
        // Compares to the exact literal, so a difference in case or spacing counts as not user
        // defined; a null library name throws NullPointerException.
        return constituent.getLibraryName().equals("User Defined");
    }

    /**
     * A field counts as missing only when it is null or empty, so a value made only of spaces
     * passes.
     */
    public boolean isValid() {
        boolean result = true;
        if (constituent.getName()     == null || "".equals(constituent.getName()) ||
        	constituent.getDisplayName() == null || "".equals(constituent.getDisplayName()) ||
        	constituent.getUnit()     == null || "".equals(constituent.getUnit())) {
            result = false;
        }
        return result;
    }

    /**
     * Builds one localized line per missing field, each ending with the platform line separator,
     * including the last. Example: a blank name and unit give two lines, and a valid entry yields
     * an empty string.
     */
    final String getErrorMessage() {
        List<String> errors = new ArrayList<>();
      	if (constituent.getName()     == null || "".equals(constituent.getName())) {
        	errors.add(WqMessages.getMessages("ObsData.AddConstituent.RowError.Name").getText());
        }
      	if (constituent.getDisplayName()     == null || "".equals(constituent.getDisplayName())) {
        	errors.add(WqMessages.getMessages("ObsData.AddConstituent.RowError.DispName").getText());
        }
        if (constituent.getUnit() == null || "".equals(constituent.getUnit())) {
        	errors.add(WqMessages.getMessages("ObsData.AddConstituent.RowError.Units").getText());
        }
        StringBuilder errorMessages = new StringBuilder();  
        for (String error : errors) {
        	errorMessages.append(error).append(System.lineSeparator());
        }
        return errorMessages.toString();
    }

}
