/*
 * Turns an item's third text field into a short snippet around the query words, marks the words
 * with font tags and stores the result back in the field. With several tokens it looks for the
 * shortest match of the pattern built by PathUtils.buildPattern and takes a window around it.
 * Otherwise, or when that finds nothing, it walks the tokens in order and joins fragments around
 * each one. A final pass wraps every token occurrence in tags and collapses stacked tags into one
 * colored opening tag.
 */
package app.search;

import com.torvozo.mobilesearch.core.engine.items.SearchItem;
import com.torvozo.mobilesearch.wordseg.SegWord;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.PathUtils;

public class Highlighter {
    public static void highlight(SearchItem item, List<SegWord> queryWordTokens) {
        String detail = null;
        if (queryWordTokens.size() > 1) {
            Pattern p;
            Matcher m;
            p = Pattern.compile(PathUtils.buildPattern(queryWordTokens, ""), Pattern.CASE_INSENSITIVE);
            m = p.matcher(item.getTextField3());
            String shortestTerm = "";
            int shortestStart = -1;
            int shortestEnd = -1;
            // Only a strictly shorter match replaces the current one, so among equal lengths the
            // earliest match is kept.
            while (m.find()) {
                String ele = m.group();
                if (shortestStart == -1 || ele.length() < shortestTerm.length()) {
                    shortestStart = m.start();
                    shortestEnd = m.end();
                    shortestTerm = ele;
                }
            }
            if (shortestTerm.length() > 0) {
                // The window runs from 10 characters before the match to 30 after it, clamped to
                // the text: a match at 5..12 in a 100-character text gives substring(0, 42).
                int si = (shortestStart - 10) > 0 ? shortestStart - 10 : 0;
                int ei = (shortestEnd + 30) > item.getTextField3().length() ? item.getTextField3().length() : shortestEnd + 30;
                detail = item.getTextField3().substring(si, ei);
            }
        }
        // Also reached with zero or one token, not only after a failed pattern search.
        if (detail == null) {//还是没有找到
            StringBuilder sb = new StringBuilder();

            if (queryWordTokens.size() == 1) {
                // A single token is added again to the caller's list, so it is searched twice and
                // later calls with the same list see two tokens.
                queryWordTokens.add(queryWordTokens.get(0));
            }

            int start = 0;
            for (SegWord token : queryWordTokens) {
                // indexOf is case-sensitive and starts after the previous fragment, so tokens are
                // found in list order.
                int res = item.getTextField3().indexOf(token.getWord(), start);
                if (res > -1) {
                    int preInt = (res - 10) > 0 ? res - 10 : 0;

                    if ((res + 20) > item.getTextField3().length()) {
                        start = item.getTextField3().length();
                    } else {
                        // Example: token abc at 50 in a 200-character text appends text 40..50,
                        // the tagged token, text 53..70 and an ellipsis, then resumes at 70; near
                        // the end, start jumps to the text length so the tail is taken whole.
                        start = res + Math.max(20, token.getWord().length());
                    }
                    sb.append(item.getTextField3().substring(preInt, res))
                            .append("<font>").append(token.getWord()).append("</font>").append(item.getTextField3().substring(res + token.getWord().length(), start)).append("...");
                } else {
                    // A token that is not found contributes up to 20 characters from the current
                    // position instead.
                    sb.append(item.getTextField3().substring(start, start + 20 < item.getTextField3().length() ? start + 20 : item.getTextField3().length()));
                }
            }
            detail = sb.toString();
        }
        StringBuilder s1 = new StringBuilder();
        for (int i = 0; i < queryWordTokens.size(); i++) {
            SegWord token = queryWordTokens.get(i);
            // Tokens are quoted literally and joined as alternatives, matched case-insensitively.
            s1.append("(").append(Pattern.quote(token.getWord())).append(")");
            if (i < queryWordTokens.size() - 1) {
                s1.append("|");
            }
        }
        Pattern p1 = Pattern.compile(s1.toString(), Pattern.CASE_INSENSITIVE);
        Matcher m1 = p1.matcher(detail);
        while (m1.find()) {
            String e = m1.group();
            // The matcher keeps scanning the text as it was before these replacements, so a word
            // found twice is wrapped twice; each replacement uses the exact case that was found.
            detail = detail.replaceAll(Pattern.quote(e), Matcher.quoteReplacement("<font>" + e + "</font>"));
        }
        // Runs of opening tags merge into one colored tag and runs of closing tags into one, e.g.
        // doubly wrapped ab ends up as a single colored span.
        detail = detail.replaceAll("(<font>)+", "<font color=\"#4A90E2\">");
        detail = detail.replaceAll("(</font>)+", "</font>");
        item.setTextField3(detail);
    }
}
