/*
 * Collects into a caller-supplied list every visited file whose name matches a PathMatcher, for
 * use with a file tree walk. Only the file-name part of each path is tested against the matcher.
 * Directories never reach checkFile, because only visitFile is overridden. Matched Path objects
 * are appended in visit order, and the walk always continues.
 */
package hec.rss.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

final class FileMatchVisitor extends SimpleFileVisitor {
    
    private boolean recursive;
    
    private PathMatcher matcher;
    
    private List matches;
    
    FileMatchVisitor(final boolean recursive, final PathMatcher matcher, final List matches) {
        super();
        this.recursive = recursive;
        this.matcher = matcher;
        this.matches = matches;
    }
    
    private final FileVisitResult checkFile(final Path file, final BasicFileAttributes attr) {
        final Path name = file.getFileName();
        boolean b = true;
        // When the flag is set, files below an "rss" folder are skipped
        if (this.recursive) {
            // The test is a plain substring search on the full path string with the platform's
            // separators, so it skips a file only when an rss folder sits between two separators.
            b = (file.toString().indexOf(File.separator + "rss" + File.separator) < 0);
        }
        if (this.matcher.matches(name) && b) {
            this.matches.add(file);
        }
        return FileVisitResult.CONTINUE;
    }
    
    @Override
    public final FileVisitResult visitFile(final Object o, final BasicFileAttributes basicFileAttributes) throws IOException {
        return this.checkFile((Path)o, basicFileAttributes);
    }
}
