#!/usr/bin/env bash
# Does what the Android Gradle plugin would before compiling, for the AARs that
# maven-dependency-plugin copied into target/aar-files: their classes go to target/classes
# (androidx.test's to target/test-classes), Debian's aapt turns their res and src/main/res into
# R classes and target/resources.ap_, and tools/viewbinding.py writes the view-binding classes.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/generated-sources/android
mkdir -p target/aars target/classes target/test-classes "$out"
res=()
packages=()
for file in target/aar-files/*.aar; do
    aar=target/aars/$(basename "$file" .aar)/
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    if [ -f "$aar/classes.jar" ]; then
        case "$(basename "$aar")" in
            monitor-*) dest=target/test-classes ;;
            *) dest=target/classes ;;
        esac
        unzip -qo "$aar/classes.jar" -d "$dest"
    fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        # aapt 1 rejects <id name="x"/> in values; it takes <item type="id" name="x"/>.
        grep -rlE '<id name=' "$aar"res/values* | xargs -r sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' || true
        res+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I target/android-platform.jar -J "$out" -F target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
python3 tools/viewbinding.py src/main/res/layout "$out"
