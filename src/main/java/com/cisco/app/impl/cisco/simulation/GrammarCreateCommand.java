/*
 * Builds a grammar object from command arguments when run and stores it in the context under the
 * "var" name. The type constant, chosen by GrammarCommandFactory, selects one constructor. Most
 * kinds read a few named arguments plus an optional "locale". Menu and locale grammars are
 * composites whose entries come from numbered or arbitrary keys. getGrammar converts each such
 * entry into a Recognizable from an existing grammar, digit text, or a .digit or .gsl file.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.grammar.DigitFileGrammar;
import com.cisco.grammar.DigitGrammar;
import com.cisco.grammar.DigitTextGrammar;
import com.cisco.grammar.GSLFileGrammar;
import com.cisco.grammar.GSLTextGrammar;
import com.cisco.grammar.LocaleGrammar;
import com.cisco.grammar.MenuGrammar;
import com.cisco.grammar.MultiDigitGrammar;
import com.cisco.grammar.Recognizable;
import com.cisco.grammar.SingleDigitGrammar;
import com.cisco.grammar.SystemGrammar;
import com.cisco.grammar.UserGrammar;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

class GrammarCreateCommand extends Command {
    /**
     * Type codes shared with GrammarCommandFactory; run's switch needs a case for each one,
     * because any code it lacks falls to default and stores nothing.
     */
    public static final int USER_GRAMMAR         = 0;
    public static final int SYSTEM_GRAMMAR       = 1;
    public static final int GSL_FILE_GRAMMAR     = 2;
    public static final int GSL_TEXT_GRAMMAR     = 3;
    public static final int DIGIT_FILE_GRAMMAR   = 4;
    public static final int DIGIT_TEXT_GRAMMAR   = 5;
    public static final int SINGLE_DIGIT_GRAMMAR = 6;
    public static final int MULTI_DIGIT_GRAMMAR  = 7;
    public static final int MENU_GRAMMAR         = 8;
    public static final int LOCALE_GRAMMAR       = 9;

    private final String name;
    private final int type;

    public GrammarCreateCommand(final Command cmd,
                                final int type) throws CommandException {
        name = cmd.getVariableName("var");
        this.type = type;
    }

    /**
     * Conversion order matters. An existing Recognizable is returned as is. A String becomes a
     * DigitTextGrammar, while the literal "null" or a missing value gives null. A File is chosen
     * by extension: menu.digit becomes a DigitFileGrammar and menu.gsl a GSLFileGrammar with slot
     * "tag". Any other value, including a File with neither extension, raises a CommandException
     * wrapping an IllegalArgumentException that names the value's class.
     */
    public final Recognizable getGrammar(final String key,
                                         final CommandContext cxt)
        throws CommandException {
        final Object val = get(key, cxt);
        if (val == null) {
            return null;
        }

        if (val instanceof Recognizable) {
            return (Recognizable)val;
        }

        if (val instanceof String) {
            if ("null".equals(val)) {
                return null;
            }

            return new DigitTextGrammar((String)val);
        }
        if (val instanceof File) {
            final File file = (File)val;

            if (file.getName().endsWith(".digit")) {
                // The IOException from reading the file is wrapped so that the failure reports the
                // offending key and value.
                try {
                    return new DigitFileGrammar(file);
                }
                catch (IOException e) {
                    throw new CommandException(
                        key,
                        this,
                        "unable to create digit grammar file: " + val,
                        e
                    );
                }
            }
            if (file.getName().endsWith(".gsl")) {
                return new GSLFileGrammar("tag", file);
            }
        }

        throw new CommandException(
            key,
            this,
            "unable to parse grammar value: " + val,
            new IllegalArgumentException(
                "invalid grammar class: " + val.getClass().getName()
            )
        );
    }

    public void run(final CommandInterpretor ci,
                    final CommandContext cxt) throws Exception {
        // Cast directly, so a non-Locale value fails with ClassCastException before any grammar is
        // built; LocaleGrammar is the only kind that does not receive it.
        final Locale locale = (Locale)get("locale", cxt);

        Recognizable target;
        switch (type) {
        case USER_GRAMMAR:
            target = new UserGrammar(
                getString("name", cxt),
                locale
            );
            break;
        case SYSTEM_GRAMMAR:
            target = new SystemGrammar(
                getString("name", cxt),
                locale
            );
            break;
        case GSL_FILE_GRAMMAR:
            target = new GSLFileGrammar(
                getString("slot", cxt),
                (File)get("file", cxt),
                locale
            );
            break;
        case GSL_TEXT_GRAMMAR:
            target = new GSLTextGrammar(
                getString("slot", cxt),
                getString("gsl", cxt),
                locale
            );
            break;
        case DIGIT_FILE_GRAMMAR:
            target = new DigitFileGrammar(
                (File)get("file", cxt),
                locale
            );
            break;
        case DIGIT_TEXT_GRAMMAR:
            target = new DigitTextGrammar(
                getString("text", cxt),
                locale
            );
            break;
        case SINGLE_DIGIT_GRAMMAR: {
            // getDigits is called on the "digit" argument with the value 1, and only the first
            // character of its result is used.
            final String digit = DialogObjectCommandFactory.getDigits(
                this, cxt, "digit", 1, "digit"
            );
            target = new SingleDigitGrammar(
                digit.charAt(0),
                getString("tag", cxt),
                locale
            );
            break;
        }
        case MULTI_DIGIT_GRAMMAR:
            final MultiDigitGrammar mdg = new MultiDigitGrammar(locale);
            // Each digit position i is optional: key "dtmf-i" pairs DigitGrammar.DIGITS[i] with
            // that key's string. For example, dtmf-0 with value "zero" adds DIGITS[0] paired with
            // "zero", and absent keys are skipped.
            for (int i=0; i<DigitGrammar.DIGITS_LENGTH; i++) {
                final String key = "dtmf-" + i;
                if (containsKey(key)) {
                    mdg.add(
                        DigitGrammar.DIGITS[i],
                        getString(key, cxt)
                    );
                }
            }
            target = mdg;
            break;
        case MENU_GRAMMAR:
            final MenuGrammar mg = new MenuGrammar(locale);

            // The index runs from 1 to the argument count, so numbered keys beyond that count are
            // never read. For each index, grammarN takes precedence over digitN, which takes
            // precedence over gslN, and an index with none of these is skipped.
            for (int i=1; i<=size(); i++) {
                // The same "tag" value is read again on each pass and attached to every entry.
                final String tag = getString("tag", cxt);
                String key = "grammar" + i;

                if (containsKey(key)) {
                    // The entry is named by the full key, such as "grammar2", not by the bare
                    // index.
                    mg.add(key, getGrammar(key, cxt), tag);
                    continue;
                }

                key = "digit" + i;

                if (containsKey(key)) {
                    final String digit = DialogObjectCommandFactory.getDigits(
                        this, cxt, key, 1, "digit"
                    );
                    mg.add(key, digit.charAt(0), tag);
                    continue;
                }

                key = "gsl" + i;

                if (containsKey(key)) {
                    mg.add(key, getString(key, cxt), tag);
                }
            }

            target = mg;
            break;
        case LOCALE_GRAMMAR:
            final LocaleGrammar lg = new LocaleGrammar();

            // Every argument other than "var" goes through getGrammar, and its key is passed to
            // add alongside the converted grammar.
            for (Iterator i=entries(); i.hasNext(); ) {
                final Command.Entry e = (Command.Entry)i.next();
                final String key = e.getKey();
                if (!key.equals("var")) {
                    lg.add(getGrammar(key, cxt), key);
                }
            }

            target = lg;
            break;
        default:
            return;
        }

        // Only reached by a recognized type; the built grammar replaces whatever the context held
        // under this name.
        cxt.put(name, target);
    }
}
