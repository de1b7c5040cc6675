/*
 * Builds the node's settings dialog from standard components: four column pickers for the input
 * table and two text fields for flag values. Each setting is stored under its string key, so the
 * node model has to load the same keys when it reads its settings.
 */
package org.selritor.upflifttmodelevaluator;

import org.knime.core.data.DoubleValue;
import org.knime.core.data.NominalValue;
import org.knime.core.node.defaultnodesettings.DefaultNodeSettingsPane;
import org.knime.core.node.defaultnodesettings.DialogComponentColumnNameSelection;
import org.knime.core.node.defaultnodesettings.DialogComponentString;
import org.knime.core.node.defaultnodesettings.SettingsModelString;

/**
 * <code>NodeDialog</code> for the uplift tree evaluation node.
 *
 * This node dialog derives from {@link DefaultNodeSettingsPane} which allows creation of a simple dialog with standard
 * components.
 */
public class Uplift_tree_evalNodeDialog extends DefaultNodeSettingsPane {

    /**
     * New dialog pane for configuring the node.
     */
    protected Uplift_tree_evalNodeDialog() {
        // Column settings start empty; the picker fills in a matching column when the dialog opens
        // on a table.
        final SettingsModelString m_ContactColumn = new SettingsModelString("contactColumn", "");
        final SettingsModelString m_ResponseColumn = new SettingsModelString("responseColumn", "");
        final SettingsModelString m_BinColumn = new SettingsModelString("binColumn", "");
        final SettingsModelString m_UpliftColumn = new SettingsModelString("upliftColumn", "");
        // Flag settings default to "1", the value the node treats as set in the contact and
        // response columns.
        final SettingsModelString m_ContactTRUE = new SettingsModelString("contactTrue", "1");
        final SettingsModelString m_ResponseTRUE = new SettingsModelString("responseTrue", "1");

        createNewGroup("Uplift Tree Evaluation settings ");
        // Port index 0 and the NominalValue filter limit this picker and the next two to nominal
        // columns of the first input table.
        addDialogComponent(new DialogComponentColumnNameSelection(m_ContactColumn, "Control group column ", 0, new Class[]{NominalValue.class}));
        addDialogComponent(new DialogComponentColumnNameSelection(m_ResponseColumn, "Target group column ", 0, new Class[]{NominalValue.class}));
        addDialogComponent(new DialogComponentColumnNameSelection(m_BinColumn, "Binned real uplift column ", 0, new Class[]{NominalValue.class}));
        // Only DoubleValue columns can be chosen as the predicted uplift.
        addDialogComponent(new DialogComponentColumnNameSelection(m_UpliftColumn, "Predicted uplift column ", 0, new Class[]{DoubleValue.class}));
        createNewGroup("Set flag value ");
        addDialogComponent(new DialogComponentString(m_ContactTRUE, "Control group column flag "));
        addDialogComponent(new DialogComponentString(m_ResponseTRUE, "Target goup column flag "));

    }
}
