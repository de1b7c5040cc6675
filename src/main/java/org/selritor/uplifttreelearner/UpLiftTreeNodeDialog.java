package org.selritor.uplifttreelearner;

import java.util.ArrayList;

import org.knime.core.data.NominalValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentBoolean;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.DialogComponentNumber;
import org.knime.core.node.defaultnodesettings.DialogComponentString;
import org.knime.core.node.defaultnodesettings.DialogComponentStringSelection;
import org.knime.core.node.defaultnodesettings.SettingsModelBoolean;
import org.knime.core.node.defaultnodesettings.SettingsModelDoubleBounded;
import org.knime.core.node.defaultnodesettings.SettingsModelIntegerBounded;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/** Dialog for the UpLift Tree node.
 * Allows set the main uplift tree parameters.
 */
public class UpLiftTreeNodeDialog extends DefaultNodeSettingsPane {
    /** Settings models */
    SettingsModelString m_ContactColumn = new SettingsModelString("contactColumn", "");
    /**
     * Each settings model is saved under its key string, so renaming a key means previously stored
     * settings are no longer found under the new name.
     */
    SettingsModelString m_ResponseColumn = new SettingsModelString("responseColumn", "");
    SettingsModelString m_ContactTRUE = new SettingsModelString("contactTrue", "1");
    SettingsModelString m_ResponseTRUE = new SettingsModelString("responseTrue", "1");
    private final SettingsModelDoubleBounded m_minRelControl = new SettingsModelDoubleBounded("control", 0.05, 0.00, 1.00);
    private final SettingsModelDoubleBounded m_minRelTreated = new SettingsModelDoubleBounded("treated", 0.05, 0.00, 1.00);
    SettingsModelIntegerBounded m_K_Exponent = new SettingsModelIntegerBounded("k", 2, 1,
                                                                                            Integer.MAX_VALUE);
    SettingsModelString m_splitAlgorithm = new SettingsModelString("split_algo", null);

    /**
     * The unchecked warning comes from passing NominalValue.class to the generic varargs parameter
     * of the column selection component.
     */
    @SuppressWarnings("unchecked")
    public UpLiftTreeNodeDialog() {
        super();
        // we put all settings on one single tab
        createNewGroup("General");

        // Column with control/treatment indicator
        this.addDialogComponent(new DialogComponentColumnNameSelection(
                m_ContactColumn, "Control group column ", 0, NominalValue.class));
        // Column with the target
        this.addDialogComponent(new DialogComponentColumnNameSelection(
                m_ResponseColumn, "Target group column ", 0, NominalValue.class));

        // Control flag indicator
        this.addDialogComponent(new DialogComponentString(
                m_ContactTRUE, "Control group column flag "));
      // Target flag indicator
        this.addDialogComponent(new DialogComponentString(
                m_ResponseTRUE, "Target group column flag "));

        createNewGroup("Define split criterion");

        // The selected label itself is stored as the split_algo value, so editing a label here
        // changes the stored setting and not just its display.
        ArrayList<String> splitCriteria = new ArrayList<String>();
        splitCriteria.add("SIMPLE FRAC");
        splitCriteria.add("SIMPLE PROD");
        splitCriteria.add("CHI SQR DIV");
        splitCriteria.add("KB-DIV");
        splitCriteria.add("EUCLID-DV");

        this.addDialogComponent(new DialogComponentStringSelection(
                m_splitAlgorithm, "Split criterion", splitCriteria));
        

        // advanced settings group
        createNewGroup("Advanced settings");        

        // minimum number records per segment
        this.addDialogComponent(new DialogComponentNumber(
                createSettingsMinNumRecords(), "Min number records per node", 1));
        
        // number of records to store for view
        this.addDialogComponent(new DialogComponentNumber(
                createSettingsNumberRecordsForView(), "Number records to store for view", 100));

        // skip columns with unknown domain
        this.addDialogComponent(new DialogComponentBoolean(
                createSettingsSkipNominalColumnsWithoutDomain(), 
        "Skip nominal columns without domain information"));

        createNewGroup("Binary nominal splits");

        // max number value for nominal splits (expert)
        DialogComponentNumber maxNominalBinary = 
            new DialogComponentNumber(
                createSettingsBinaryMaxNominalValues(),
                "Max #nominal", 1, 5);
        this.addDialogComponent(maxNominalBinary);

    }

    /** Create settings for the model to be used (independently)
     * by model and dialog pane.
     * @return The settingel for the method.
     */
    static SettingsModelString createSettingsPruningMethod() {
        return new SettingsModelString("pruningMethod", "No pruning");
    }
    
    /** Create settings for the model to be used (independently)
     * by model and dialog pane.
     * @return The settingel for the confidence value.
     */
    static SettingsModelDoubleBounded createSettingsConfidenceValue() {
        // Bounded to 0.0–1.0 with 0.25 as default; the bounded model rejects values outside that
        // range.
        return new SettingsModelDoubleBounded("significanceTh", 0.25, 0.0, 1.0);
    }
    
    /** Create settings for the model to be used (independently)
     * by model and dialog pane.
     * @return The settingel for the min number records per segment.
     */
    static SettingsModelIntegerBounded createSettingsMinNumRecords() {
        // Every factory call returns a fresh model, so dialog and node model each hold their own
        // instance and share values only through the key. At least one record per node is
        // required; the default is 2.
        return new SettingsModelIntegerBounded("minNumberRecordsPerNode", 
                2, 1, Integer.MAX_VALUE);
    }

    /** Create settings for the model to be used (independently)
     * by model and dialog pane.
     * @return The setting for the minimum number of records to be stored
     * for the view.
     */
    static SettingsModelIntegerBounded createSettingsNumberRecordsForView() {
        // The key is used exactly as spelled; changing its spelling would stop earlier stored
        // settings from loading. Zero is allowed here, unlike the per-node minimum, and the dialog
        // spinner steps by 100.
        return new SettingsModelIntegerBounded("numverRecordsToView", 
                10000, 0, Integer.MAX_VALUE);
    }
    
    /**
     * @return A settings object for the split position
     */
    static SettingsModelBoolean createSettingsSplitPoint() {
        return new SettingsModelBoolean("splitAverage", false);
    }

    /**
     * @return A settings object for the binary nominal splits flag
     */
    static SettingsModelBoolean createSettingsBinaryNominalSplit() {
        return new SettingsModelBoolean("binaryNominalSplit", true);
    }
    /**
     * @return A settings object for the skip columns without domain flag.
     */
    static SettingsModelBoolean createSettingsSkipNominalColumnsWithoutDomain() {
        SettingsModelBoolean setting = new SettingsModelBoolean("skipColumnsWithoutDomain", true);
            setting.setBooleanValue(true);
        return setting;
    }

    /**
     * @return A settings object for the maximum number of nominal values
     */
    static SettingsModelIntegerBounded createSettingsBinaryMaxNominalValues() {
        // Default 10, minimum 1; the dialog shows it in a field five columns wide with a step of
        // 1.
        SettingsModelIntegerBounded model = new SettingsModelIntegerBounded(
            "maxNumNominalValues", 10, 1, Integer.MAX_VALUE);
        return model;
    }
    
    /**
     * @return A settings object for defining the number of threads to be used
     */
static SettingsModelIntegerBounded createSettingsNumProcessors() {
	// The default comes from the node model's constant, so dialog and model start from the same
	// thread count.
	return new SettingsModelIntegerBounded("numProcessors", 
	    UpLiftTreeNodeModel.DEFAULT_NUM_PROCESSORS, 1, Integer.MAX_VALUE);
	}
}
