/*
 * A StyledText subclass that installs its own renderer, lets each line carry its own spacing, and
 * maps keys to actions. Per-line spacings live in lineSpacings. measureLine and getTotalHeight
 * read cumulative offsets cached in linePositions, which are built lazily and cleared on verify
 * events, setText and spacing edits. VerifyKey events are looked up by key code plus modifier
 * state and cancelled when the bound action handles them.
 */
package org.eclipse.swt.custom;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class QStyledText extends StyledText {
    
    /** A key action bound with bindKey; returns true when it handled the key. */
    public interface Action {
        boolean run(StyledText text, Event event);
    }
    
    /**
     * Keys are a modifier mask ORed with a key code, and values are Action instances.
     */
    private final Map keyActions= new HashMap();
    
    /**
     * Null means no per-line spacing, and lines past the array's end use getLineSpacing().
     */
    int[] lineSpacings;
    /**
     * Entry i is the top offset of line i, and the extra last entry is the total height.
     */
    private int[] linePositions;
    
    public QStyledText(Composite parent, int style) {
        super(parent, style);
        // replace the default renderer with the custom one
        renderer.dispose();
        renderer = new Renderer(this, getDisplay(), this);
        renderer.setContent(content);
        renderer.setFont(getFont(), tabLength);
        
        // Clearing the cache before any edit keeps stale offsets from being read afterwards.
        addVerifyListener(event -> clearLinePositions());
        
        addListener(ST.VerifyKey, event -> {
            if(!event.doit) return;
            // Skips events with no key-code bits after masking.
            if((event.keyCode&SWT.KEY_MASK)==0) return;
            Action action= findAction(event);
            if(action!=null) if(action.run(this, event)) event.doit= false;
        });
    }
    
    @Override
    public void setText(String text) {
        super.setText(text);
        clearLinePositions();
    }
    
    public int lineHeightAt(int line) {
        return renderer.getLineHeight(line);
    }
    
    public int getLineSpacingAt(int line) {
        if(lineSpacings==null || line>=lineSpacings.length) return getLineSpacing();
        return lineSpacings[line];
    }
    
    public void setLineSpacingAt(int line, int spacing) {
        hasStyleWithVariableHeight= true;
        int lineCount= getLineCount();
        // Grows or shrinks the array to the line count and keeps old entries, so going from 3
        // lines to 5 leaves entries 3 and 4 at zero.
        if(lineSpacings==null) {
            lineSpacings= new int[lineCount];
        } else if(lineSpacings.length!=lineCount) {
            int[] nLineSpacings= new int[lineCount];
            System.arraycopy(lineSpacings, 0, nLineSpacings, 0, Math.min(lineSpacings.length, nLineSpacings.length));
            lineSpacings= nLineSpacings;
        }
        // line must be below getLineCount().
        lineSpacings[line]= spacing;
        clearLinePositions();
    }
    
    public void resetLineSpacings() {
        lineSpacings= null;
        // The renderer recalculates only if variable heights had been switched on.
        if(!hasStyleWithVariableHeight) return;
        hasStyleWithVariableHeight= false;
        renderer.calculateIdle();
    }
    
    public final int measureLine(int line, boolean includeSpacing) {
        if(!computeLinePositions()) return getLineHeight()+(includeSpacing?getLineSpacing():0);
        int result= linePositions[line+1]-linePositions[line];
        if(!includeSpacing) {
            result-= (lineSpacings==null || line>=lineSpacings.length) ? getLineSpacing() : lineSpacings[line]; 
        }
        return result;
    }
    
    public int getTotalHeight() {
        int lineCount= getLineCount();
        if(!computeLinePositions()) return (getLineHeight()+getLineSpacing())*lineCount;
        return linePositions[lineCount];
    }
    
    /*
     * Registers an action for the key (letters in both cases)
     * and clears the widget's own key binding for it.
     */
    public void bindKey(int key, Action action) {
        if(action==null) throw new NullPointerException();
        int mask= key&SWT.MODIFIER_MASK;
        int chr= key&SWT.KEY_MASK;
        int lower;
        int upper;
        char c= (char) chr;
        // Letters are stored under both cases, so binding Ctrl+'a' also matches Ctrl+'A'.
        if(Character.isDefined(chr) && Character.isLetter(c)) {
            upper= Character.toUpperCase(c)|mask;
            keyActions.put(upper, action);
            lower= Character.toLowerCase(c)|mask;
            keyActions.put(lower, action);
        } else {
            keyActions.put(key, action);
        }
        setKeyBinding(key, SWT.NULL);
    }
    
    public Action findAction(Event event) {
        // The key combines keyCode with stateMask in the same form bindKey stores.
        return (Action) keyActions.get(event.keyCode|event.stateMask);
    }
    
    private boolean computeLinePositions() {
        if(lineSpacings==null) {
            linePositions= null;
            return false;
        }
        if(linePositions!=null) return true;
        int lineCount= getLineCount();
        linePositions= new int[lineCount+1];
        linePositions[0]= 0;
        for(int i= 0; i<lineCount; i++) {
            // Each line's height is taken at its start offset.
            int lineHeight= getLineHeight(getOffsetAtLine(i));
            int lineSpacing= i<lineSpacings.length ? lineSpacings[i] : getLineSpacing();
            linePositions[i+1]=linePositions[i]+lineHeight+lineSpacing;
        }
        return true;
    }
    
    
    private void clearLinePositions() {
        linePositions= null;
    }
    
    
}
