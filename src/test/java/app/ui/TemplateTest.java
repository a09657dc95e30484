/* Template: placeholders filled, filled bracketed sections kept without their brackets. */
package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

public class TemplateTest {
    private static String fill(String[] args) {
        return Template.applyTemplate(new ResourceLocator("/template-test.htm"), args);
    }

    @Test
    public void filledSectionsStayWithoutBrackets() {
        assertEquals("<h1>Divan</h1><p>Hafez (Shiraz)</p>", fill(new String[] {"Divan", "Hafez", "Shiraz"}));
    }
}
